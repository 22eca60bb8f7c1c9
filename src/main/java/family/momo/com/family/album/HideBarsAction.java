/*
 * Click action that swaps the preview's bottom menu for the comment layout: bottomLayout is hidden
 * with menuOutAnim and commentLayout shown with menuInAnim, both read from the given
 * PreviewActivity.
 */
package family.momo.com.family.album;

import android.view.View;

/**
 * 类说明  隐藏menu
 */

class HideBarsAction extends DebouncedClickListener {
    final PreviewActivity previewActivity;

    HideBarsAction(PreviewActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        previewActivity.bottomLayout.setVisibility(View.INVISIBLE);
        previewActivity.bottomLayout.setAnimation(previewActivity.menuOutAnim);

        previewActivity.commentLayout.setVisibility(View.VISIBLE);
        previewActivity.commentLayout.setAnimation(previewActivity.menuInAnim);
    }
}
