package family.momo.com.family.photomap;

import com.scwang.smartrefresh.layout.a.i_2;
import com.scwang.smartrefresh.layout.g.d_2;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.AlbumSyncManager;
import family.momo.com.family.album.AlbumUtils;

//刷新列表
class RefreshListener implements d_2 {
    final PhotoFragment owner;
    RefreshListener(PhotoFragment photoFragment){
        owner = photoFragment;
    }
    /**
     * Sync is requested only when featureEnabled is set; the call on refreshlayout runs in both
     * branches.
     */
    @Override
    public void a(i_2 refreshlayout) {
        if (APPAplication.featureEnabled){
            AlbumSyncManager.requestCircleSync(APPAplication.circleId);
            AlbumSyncManager.requestAllSync();
        }else {
            AlbumUtils.showSuccessToast(owner.getActivity(),"当前离线无法加载");
        }
        refreshlayout.a(1000);
    }
}
