/*
 * Handles taps on path-map markers. If a marker carries a list of PathPoint photos as its object,
 * the tap opens EasyAlbum with their file addresses and remarks, and the click is consumed. Any
 * other marker falls through to the map's default handling.
 */
package family.momo.com.family.map;

import android.content.Intent;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

class PathMarkerClickListener implements AMap.OnMarkerClickListener {
    final DrawPath drawPath;

    PathMarkerClickListener(DrawPath drawpath)
    {
        super();
        drawPath = drawpath;
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        Log.e("momo", "DrawPath: onMarkerClick: marker.getTitle(): " + marker.getTitle());
        Log.e("momo", "DrawPath: onMarkerClick: " +  marker.getObject());
        // Photo clusters carry their ArrayList<PathPoint> as the object; the moving avatar has none.
        if (!(marker.getObject() instanceof ArrayList)) return false;
        ArrayList<PathPoint> arrayList = (ArrayList<PathPoint>) marker.getObject();
        // Filled in one pass, so index i of both lists describes the same photo.
        ArrayList<String> urlList = new ArrayList<String>();
        ArrayList<String> nameList = new ArrayList<String>();

        Intent intent = new Intent(drawPath, EasyAlbum.class);
        for(PathPoint mp:arrayList){
            urlList.add(mp.getAddress());
            nameList.add(mp.getRemark());
        }
        // The remarks go under "mPhotos" and the file addresses under "picUrlList". These are the
        // keys EasyAlbum must read.
        intent.putExtra("mPhotos", nameList);
        intent.putExtra("picUrlList",  urlList);
        drawPath.startActivity(intent);
        // Returning true tells AMap the click is handled, so its default marker behaviour does not
        // run.
        return true;
    }
}
