/*
 * Switches the preview's tab strip to comments: the comment icon and count turn green and the like
 * ones black. The comment list then replaces the like list.
 */
package family.momo.com.family.album;

import android.annotation.SuppressLint;
import android.view.View;

import family.momo.com.family.R;

/**
 * 类说明   显示评论
 */

class ShowCommentTabAction extends DebouncedClickListener {
    final PreviewActivity previewActivity;

    ShowCommentTabAction(PreviewActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onDebouncedClick(View v) {
        //handle tab colors
        previewActivity.topLikeImage.setImageResource(R.drawable.pre_like_black);
        // getColor resolves the colour resource to a colour value before it is passed to
        // setTextColor, which takes a colour rather than a resource id.
        previewActivity.topLikeNumText.setTextColor(previewActivity.getResources().getColor(R.color.black));
        previewActivity.topCommentImage.setImageResource(R.drawable.pre_comment_green);
        previewActivity.topCommentNumText.setTextColor(previewActivity.getResources().getColor(R.color.text_green));
        //handle list view
        previewActivity.likeRecycler.setVisibility(View.GONE);
        previewActivity.commentRecycler.setVisibility(View.VISIBLE);
    }
}
