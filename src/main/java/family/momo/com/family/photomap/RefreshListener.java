/*
 * Handles pull-to-refresh on the photo list. When uploadEnabled is set, it requests a sync for the
 * current circle and then an update sync; otherwise it shows an offline toast.
 */
package family.momo.com.family.photomap;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.AlbumSyncManager;
import family.momo.com.family.album.AlbumUtils;

//刷新列表
class RefreshListener implements OnRefreshListener {
    final PhotoFragment owner;
    RefreshListener(PhotoFragment photoFragment){
        owner = photoFragment;
    }
    /**
     * Sync is requested only when uploadEnabled is set; the call on refreshlayout runs in both
     * branches.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (APPAplication.uploadEnabled){
            AlbumSyncManager.requestCircleSync(APPAplication.circleId);
            AlbumSyncManager.requestUpdateSync();
        }else {
            AlbumUtils.showSuccessToast(owner.getActivity(),"当前离线无法加载");
        }
        // Ends the refresh animation after a fixed one-second delay, not when the sync completes.
        refreshlayout.finishRefresh(1000);
    }
}
