package family.momo.com.family.photomap;

//刷新数据接口2
class RefreshRunnable2 implements Runnable{
    final MapFragment owner;
    RefreshRunnable2(MapFragment mapFragment){
        owner = mapFragment;
    }
    /**
     * Reloads the cluster data through initEasyData on whichever thread runs this.
     */
    @Override
    public void run() {
        owner.initEasyData();
    }
}
