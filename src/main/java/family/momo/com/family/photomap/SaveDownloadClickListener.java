package family.momo.com.family.photomap;

import android.util.Log;
import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.AlbumUtils;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.album.PreviewActivity;

class SaveDownloadClickListener extends DebouncedClickListener {
    final Dialog_self val$mCameraDialog;
    final PhotoFragment this$0;

    SaveDownloadClickListener(PhotoFragment this$0, Dialog_self mCameraDialog_p) {
        this.this$0 = this$0;
        this.val$mCameraDialog = mCameraDialog_p;
    }

    @Override // family.momo.com.family.album.DebouncedClickListener
    protected void onDebouncedClick(View view_p) {
        // Lists the target directory first so photos already saved there are skipped by file name.
        // A missing directory lists as empty.
        this.this$0.extraPaths = PreviewActivity.listFileNames("/storage/emulated/0/family/");
        if (!this.this$0.selectedPaths.isEmpty()) {
            for (int i = 0; i < this.this$0.selectedPaths.size(); i++) {
                String SelectedPath = (String) this.this$0.selectedPaths.get(i);
                Log.d("download", "clicked ");
                // The file name is the text after the last slash: "/a/b/c.jpg" gives "c.jpg".
                String[] tmp = SelectedPath.split("/");
                String fileName = tmp[tmp.length - 1];
                if (!this.this$0.extraPaths.contains(fileName)) {
                    AlbumUtils.savePhoto(this.this$0.getActivity(), SelectedPath, "/storage/emulated/0/family/", false, true, false);
                }
            }
        }
        // Views are refreshed, the selection cleared and the toast shown even when nothing was
        // selected or saved.
        this.this$0.setupViews();
        this.this$0.updateMainPhoto();
        this.this$0.selectedPaths.clear();
        this.val$mCameraDialog.dismiss();
        AlbumUtils.showSuccessToast(this.this$0.getActivity(), "图片保存成功");
    }
}
