/*
 * Saves the photo at the current pager position to local storage when confirm is clicked, then
 * closes the dialog and shows a toast.
 */
package family.momo.com.family.album;

import android.util.Log;
import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;

/**
 * 点击确定进行保存图片到本地操作的监听
 */
class DownloadClickListener extends DebouncedClickListener {
    final PreviewActivity activity;
    final Dialog_self dialog;
    DownloadClickListener(PreviewActivity activity, Dialog_self dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    protected void onDebouncedClick(View v) {
        Log.d("download", "clicked ");
        // The toast appears right after savePhoto returns, and the path is read from photoPaths at
        // activity.position.
        AlbumUtils.savePhoto(activity, activity.photoPaths.get(activity.position), "/storage/emulated/0/family/",
                activity.isChat, true, false);
        dialog.dismiss();
        AlbumUtils.showSuccessToast(activity, "保存成功");
    }
}
