/*
 * Requests the stored user's path records in the app's current circle for the 86,400,000 ms ending
 * at todayStartMillis(), which is the day before, then closes the path popup.
 */
package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.DebouncedClickListener;

//查询昨日点击
class QueryYesterdayClick extends DebouncedClickListener {
    final MapFragment owner;
    final String userId;
    QueryYesterdayClick(MapFragment thiz, String id){
        owner = thiz;
        userId = id;
    }
    @Override
    protected void onDebouncedClick(View v) {
        owner.requestPathRecords(userId, APPAplication.circleId, MapFragment.todayStartMillis()-1000*60*60*24,MapFragment.todayStartMillis());
        owner.pathPopup.dismiss();
    }
}
