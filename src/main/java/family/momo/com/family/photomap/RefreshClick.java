package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.AlbumUtils;
import family.momo.com.family.album.DebouncedClickListener;

//在线时弹出删除对话框，离线时提示
class RefreshClick extends DebouncedClickListener {
    final PhotoFragment owner;
    RefreshClick(PhotoFragment photoFragment){
        owner = photoFragment;
    }

    /**
     * The delete dialog opens only when APPAplication.uploadEnabled is set; otherwise a toast
     * says the action is unavailable offline.
     */
    @Override
    protected void onDebouncedClick(View v) {
        if (APPAplication.uploadEnabled){
            owner.showDeleteDialog();
        }else {
            AlbumUtils.showSuccessToast(owner.getActivity(),"离线状态无法操作");
        }

    }
}
