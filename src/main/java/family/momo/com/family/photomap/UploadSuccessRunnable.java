package family.momo.com.family.photomap;

import family.momo.com.family.R;
import family.momo.com.family.album.AlbumUtils;

class UploadSuccessRunnable implements Runnable {
    final String val$fileName;
    final PictureUploadCallback this$0;

    UploadSuccessRunnable(PictureUploadCallback this_p, String fileName_p) {
        this.this$0 = this_p;
        this.val$fileName = fileName_p;
    }

    /**
     * Adds the uploaded picture to all five of the owner's parallel lists.
     */
    @Override // java.lang.Runnable
    public void run() {
        this.this$0.owner.zipPaths.add(this.this$0.pictureZip);
        this.this$0.owner.normalPaths.add(this.this$0.pictureNor);
        this.this$0.owner.showPaths.add(this.this$0.owner.photoDir + "/" + this.val$fileName);
        this.this$0.owner.commentCounts.add(0);
        this.this$0.owner.redDotFlags.add(true);
        PhotoFragment.adapter.notifyItemInserted(1);
        // The batch is done once pickIndex reaches the number of picked paths: the toast is shown,
        // rl_begin is hidden (8 is View.GONE), and the picks are cleared.
        if (this.this$0.owner.pickIndex == this.this$0.owner.pickedPaths.size()) {
            AlbumUtils.showSuccessToast(this.this$0.owner.getContext(), "图片上传成功");
            this.this$0.owner.getView().findViewById(R.id.rl_begin).setVisibility(8);
            this.this$0.owner.updateMainPhoto();
            this.this$0.owner.pickedPaths.clear();
        }
    }
}
