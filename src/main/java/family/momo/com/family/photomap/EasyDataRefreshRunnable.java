/*
 * Wraps MapFragment.initEasyData in a Runnable so it can be posted or run later.
 */
package family.momo.com.family.photomap;

//刷新数据接口
class EasyDataRefreshRunnable implements Runnable{
    final MapFragment owner;
    EasyDataRefreshRunnable(MapFragment mapFragment){
        owner = mapFragment;
    }
    @Override
    public void run() {
        owner.initEasyData();
    }
}
