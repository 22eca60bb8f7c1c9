/*
 * Requests path records for one user in the app's current circle between the start and end times
 * picked in the range popup, then closes that popup.
 */
package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.DebouncedClickListener;

//查询范围点击
class QueryRangeClick extends DebouncedClickListener {
    final MapFragment owner;
    final String userId;
    QueryRangeClick(MapFragment thiz, String id){
        owner = thiz;
        userId = id;
    }
    @Override
    protected void onDebouncedClick(View v) {
        // Each bound is todayStartMillis() plus index days, minus 518400000 ms (six days), plus
        // the picked hour and minute, so index 6 is today. For example, dayStartIndex 5 at 8:30
        // gives todayStart − 86,400,000 + 30,600,000 = todayStart − 55,800,000.
        owner.requestPathRecords(userId, APPAplication.circleId, MapFragment.todayStartMillis() + MapFragment.dayStartIndex * 1000 * 60 * 60 * 24 - 518400000L + MapFragment.startHour * 1000 * 60 * 60 + MapFragment.startMinute * 1000 * 60,
                MapFragment.todayStartMillis() + MapFragment.dayEndIndex * 1000 * 60 * 60 * 24 - 518400000L + MapFragment.endHour * 1000 * 60 * 60 + MapFragment.endMinute * 1000 * 60);
        owner.morePopup.dismiss();
    }
}
