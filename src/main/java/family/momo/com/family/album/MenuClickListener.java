/*
 * Handles the preview popup menu. The popup is closed first, and then the clicked view's id picks
 * the action. Download and delete need a network connection and show an offline toast without one.
 * The detail item opens without any check.
 */
package family.momo.com.family.album;

import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.util.http.GpsUtil;

class MenuClickListener extends DebouncedClickListener {
    final PreviewActivity activity;
    MenuClickListener(PreviewActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    protected void onDebouncedClick(View v) {
        activity.popupWindow.dismiss();
        // A view id that matches none of the three menu items only closes the popup.
        switch (v.getId()) {
            case R.id.pre_menu_download:
                if (GpsUtil.isNetworkAvailable(activity)) {
                    activity.showSaveDialog();
                } else {
                    AlbumUtils.showSuccessToast(activity, "离线状态无法操作");
                }
                break;

            case R.id.pre_menu_detail:
                activity.showDetail();
                break;

            case R.id.pre_menu_delete:

                if (GpsUtil.isNetworkAvailable(activity)) {
                    activity.showDeleteDialog();
                } else {
                    AlbumUtils.showSuccessToast(activity, "离线状态无法操作");
                }
                break;
        }
    }
}
