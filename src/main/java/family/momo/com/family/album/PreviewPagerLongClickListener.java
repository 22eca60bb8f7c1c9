/*
 * Opens PreviewActivity's save dialog when a pager photo is long-pressed.
 */
package family.momo.com.family.album;

import android.view.View;

class PreviewPagerLongClickListener implements View.OnLongClickListener {

    final PreviewActivity.PhotoPagerAdapter host;

    PreviewPagerLongClickListener(PreviewActivity.PhotoPagerAdapter photoPagerAdapter) {
        host = photoPagerAdapter;
    }

    @Override
    public boolean onLongClick(View view) {
        host.activity.showSaveDialog();
        // Returning false leaves the long press unconsumed, so it can still be handled elsewhere.
        return false;
    }
}
