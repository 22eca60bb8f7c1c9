package family.momo.com.family.photomap;

import family.momo.com.family.APPAplication;

class SyncAlbumTask implements Runnable {
    final PhotoFragment owner;

    SyncAlbumTask(PhotoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.albumDir = APPAplication.albumFolder + "/" + APPAplication.circleId + "/";
        owner.photoDir = APPAplication.albumFolder + "/" + APPAplication.circleId + "/photo";
        owner.zipDir = APPAplication.albumFolder + "/" + APPAplication.circleId + "/zip";
        owner.ensureDirs();
        owner.loadPhotos();
        owner.updateMainPhoto();
        PhotoFragment.adapter.notifyDataSetChanged();
    }
}
