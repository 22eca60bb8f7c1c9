/*
 * Runs after MarkerClickListener's delay. If the target row is now on screen, it takes that row's
 * child view and view holder and passes them to MapFragment.selectLocation. If the row is still
 * off screen, it does nothing.
 */
package family.momo.com.family.photomap;

import android.view.View;

//滚动到marker记录处
class ScrollToMarkerRunnable implements Runnable{
    final MarkerClickListener owner;
    final int position;
    ScrollToMarkerRunnable(MarkerClickListener listener, int index){
        owner = listener;
        position = index;
    }
    @Override
    public void run() {
        int firstIndex = owner.owner.locationLayoutManager.findFirstVisibleItemPosition();
        int lastIndex = owner.owner.locationLayoutManager.findLastVisibleItemPosition();
        if(position-firstIndex>=0&&position-lastIndex<=0){
            // Child views are counted from the first visible row, so row 7 with row 5 first
            // visible is child 2.
            View view = owner.owner.locationList.getChildAt(position - firstIndex);
            if(owner.owner.locationList.getChildViewHolder(view)!=null){
                MapFragment.LocationAdapter.LocationViewHolder holder = (MapFragment.LocationAdapter.LocationViewHolder) owner.owner.locationList.getChildViewHolder(view);
                owner.owner.selectLocation(position,holder);
            }
        }
    }
}
