/*
 * Requests the stored user's path records in the app's current circle from todayStartMillis() up
 * to the current time, then closes the path popup.
 */
package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.DebouncedClickListener;

import java.util.Date;

//查询今日点击
class QueryTodayClick extends DebouncedClickListener {
    final MapFragment owner;
    final String userId;
    QueryTodayClick(MapFragment thiz, String id){
        owner = thiz;
        userId = id;
    }
    @Override
    protected void onDebouncedClick(View v) {
        owner.requestPathRecords(userId, APPAplication.circleId, MapFragment.todayStartMillis(),new Date().getTime());
        owner.pathPopup.dismiss();
    }
}
