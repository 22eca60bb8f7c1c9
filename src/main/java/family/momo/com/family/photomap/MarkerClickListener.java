/*
 * Routes marker taps by kind. A route marker makes the location list show and select its row. Any
 * other marker is taken as a cluster, and its photos open in EasyAlbum.
 */
package family.momo.com.family.photomap;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import family.momo.com.family.map.EasyAlbum;
import family.momo.com.family.map.MarkerCluster;
import family.momo.com.family.map.PathPoint;

import java.util.ArrayList;

//marker点击监听
class MarkerClickListener implements AMap.OnMarkerClickListener{
    final MapFragment owner;
    MarkerClickListener(MapFragment thiz){
        owner = thiz;
    }
    /**
     * A marker found in owner.markers is a route marker and carries its list row; any other marker
     * is a cluster marker and carries its MarkerCluster.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Membership in owner.markers, not the marker's title, decides which branch runs.
        int index = owner.markers.indexOf(marker);
        if(index!=-1){
            // The position in owner.markers is discarded; the marker's object holds the real list
            // row.
            index = (Integer) marker.getObject();
            Runnable scrollRunnable = new ScrollToMarkerRunnable(this,index);
            //说明点击了路线marker，需要让列表滚动
            int firstIndex = owner.locationLayoutManager.findFirstVisibleItemPosition();
            int lastIndex = owner.locationLayoutManager.findLastVisibleItemPosition();
            if(index-firstIndex>=0&&index-lastIndex<=0){
                // When the row is already on screen, a 10 ms delay is enough before
                // ScrollToMarkerRunnable selects it.
                owner.pathHandler.postDelayed(scrollRunnable,10);
            }
            else{
                //只有不可见的item才滚动
                owner.locationList.scrollToPosition(index);
                // After scrolling to an off-screen row, the longer 200 ms delay lets the list lay
                // out before ScrollToMarkerRunnable looks up the row's view.
                owner.pathHandler.postDelayed(scrollRunnable,200);
            }

        }
        else{
            //说明点击了简易marker，打开相册
            MarkerCluster cluster = (MarkerCluster) marker.getObject();
            ArrayList picUrls = new ArrayList<>();
            ArrayList picNames = new ArrayList<>();
            Intent intent = new Intent(owner.getContext(), EasyAlbum.class);
            // Two parallel lists are filled, addresses as picture URLs and remarks as names, so
            // index i in each refers to the same point.
            for(PathPoint point:cluster.getMarkers()){
                picUrls.add(point.getAddress());
                picNames.add(point.getRemark());
            }
            intent.putExtra("mPhotos",picNames);
            intent.putExtra("picUrlList",picUrls);
            owner.startActivity(intent);

        }
        // Returning true consumes the tap in both branches, so AMap's default marker handling does
        // not run.
        return true;
    }

}
