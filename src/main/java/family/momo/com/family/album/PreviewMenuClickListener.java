/*
 * Routes the preview popup menu's choices to the activity. Saving and deleting need a network
 * connection and show an offline toast when there is none. Details open either way.
 */
package family.momo.com.family.album;

import android.view.MenuItem;
import android.widget.PopupMenu;

import family.momo.com.family.R;
import family.momo.com.family.util.http.GpsUtil;

class PreviewMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    final PreviewActivity activity;

    PreviewMenuClickListener(PreviewActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.download:
            {
                if(GpsUtil.isNetworkAvailable(activity)) {
                    activity.showSaveDialog();
                }

                else
                {
                    AlbumUtils.showSuccessToast(activity, "离线状态无法操作");
                }

            }
                break;
            // Showing details needs no network check.
            case R.id.detail:

                activity.showDetail();

                break;
            case R.id.delete: {

                if(GpsUtil.isNetworkAvailable(activity)) {
                    activity.showDeleteDialog();
                }

                else
                {
                    AlbumUtils.showSuccessToast(activity, "离线状态无法操作");
                }

            }
                break;

        }
        // True is returned for every item, including ids not matched above, so each click counts
        // as handled.
        return true;
    }


}
