package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.AlbumUtils;
import family.momo.com.family.album.DebouncedClickListener;

//开始同步
class SyncClick extends DebouncedClickListener {
    final PhotoFragment owner;
    SyncClick(PhotoFragment photoFragment){
        owner = photoFragment;
    }
    /**
     * Opens the download dialog only when APPAplication.uploadEnabled is set; otherwise it shows
     * the offline toast.
     */
    @Override
    protected void onDebouncedClick(View v) {
        if (APPAplication.uploadEnabled){
            owner.showDownloadDialog();
        }else {
            AlbumUtils.showSuccessToast(owner.getActivity(),"离线状态无法操作");
        }
    }
}
