/*
 * On a debounced click, saves each selected photo into a fixed folder, skipping names already
 * there. It then refreshes the owner's views and main photo, clears the selection, closes the
 * dialog and shows a success toast.
 */
package family.momo.com.family.photomap;

import android.util.Log;
import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.AlbumUtils;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.album.PreviewActivity;

class SaveDownloadClickListener extends DebouncedClickListener {
    final Dialog_self mCameraDialog;
    final PhotoFragment owner;

    SaveDownloadClickListener(PhotoFragment owner, Dialog_self mCameraDialog) {
        this.owner = owner;
        this.mCameraDialog = mCameraDialog;
    }

    @Override // family.momo.com.family.album.DebouncedClickListener
    protected void onDebouncedClick(View view) {
        // Lists the target directory first so photos already saved there are skipped by file name.
        // A missing directory lists as empty.
        this.owner.extraPaths = PreviewActivity.listFileNames("/storage/emulated/0/family/");
        if (!this.owner.selectedPaths.isEmpty()) {
            for (int i = 0; i < this.owner.selectedPaths.size(); i++) {
                String SelectedPath = (String) this.owner.selectedPaths.get(i);
                Log.d("download", "clicked ");
                // The file name is the text after the last slash; for a/b/c.jpg it is c.jpg, and a
                // path with no slash is used whole.
                String[] tmp = SelectedPath.split("/");
                String fileName = tmp[tmp.length - 1];
                // The check uses the name only, so a different photo with the same name is not
                // saved.
                if (!this.owner.extraPaths.contains(fileName)) {
                    AlbumUtils.savePhoto(this.owner.getActivity(), SelectedPath, "/storage/emulated/0/family/", false, true, false);
                }
            }
        }
        this.owner.setupViews();
        this.owner.updateMainPhoto();
        // The selection is cleared after the views refresh, and the toast shows even when nothing
        // new was saved.
        this.owner.selectedPaths.clear();
        this.mCameraDialog.dismiss();
        AlbumUtils.showSuccessToast(this.owner.getActivity(), "图片保存成功");
    }
}
