package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.album.AlbumUtils;

class UploadSuccessRunnable implements Runnable {
    final String fileName;
    final PictureUploadCallback owner;

    UploadSuccessRunnable(PictureUploadCallback owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    /**
     * Adds the uploaded picture to all five of the owner's parallel lists.
     */
    @Override // java.lang.Runnable
    public void run() {
        this.owner.owner.zipPaths.add(this.owner.pictureZip);
        this.owner.owner.normalPaths.add(this.owner.pictureNor);
        this.owner.owner.showPaths.add(this.owner.owner.photoDir + "/" + this.fileName);
        this.owner.owner.commentCounts.add(0);
        this.owner.owner.redDotFlags.add(true);
        PhotoFragment.adapter.notifyItemInserted(1);
        // The batch is done once pickIndex reaches the number of picked paths: the toast is shown,
        // rl_begin is hidden, and the picks are cleared.
        if (this.owner.owner.pickIndex == this.owner.owner.pickedPaths.size()) {
            AlbumUtils.showSuccessToast(this.owner.owner.getContext(), "图片上传成功");
            this.owner.owner.getView().findViewById(R.id.rl_begin).setVisibility(View.GONE);
            this.owner.owner.updateMainPhoto();
            this.owner.owner.pickedPaths.clear();
        }
    }
}
