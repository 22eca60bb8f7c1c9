/*
 * Switches the preview's tab strip to likes: the like icon and count turn green and the comment
 * ones black. The like list then replaces the comment list.
 */
package family.momo.com.family.album;

import android.annotation.SuppressLint;
import android.view.View;

import family.momo.com.family.R;

/**
 * 类说明  显示赞tab
 */

class ShowLikeTabAction extends DebouncedClickListener {
    final PreviewActivity previewActivity;

    ShowLikeTabAction(PreviewActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onDebouncedClick(View v) {
        //handle tab colors
        previewActivity.topLikeImage.setImageResource(R.drawable.pre_like_green);
        // getColor resolves the colour resource to a colour value before it is passed to
        // setTextColor, which takes a colour rather than a resource id.
        previewActivity.topLikeNumText.setTextColor(previewActivity.getResources().getColor(R.color.text_green));
        previewActivity.topCommentImage.setImageResource(R.drawable.pre_comment_black);
        previewActivity.topCommentNumText.setTextColor(previewActivity.getResources().getColor(R.color.black));
        //handle list view
        previewActivity.likeRecycler.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE frees the hidden list's space, so the visible list can take
        // the whole area.
        previewActivity.commentRecycler.setVisibility(View.GONE);
    }
}
