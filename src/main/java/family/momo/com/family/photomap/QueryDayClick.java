/*
 * Switches from the path popup to the range popup: it calls showMorePopup with the user and circle
 * ids fixed when this listener was built, then dismisses pathPopup.
 */
package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

//查询日期点击
class QueryDayClick extends DebouncedClickListener {
    final MapFragment owner;
    final String userId;
    final String circleId;
    QueryDayClick(MapFragment fragment, String userId, String circleId){
        owner = fragment;
        this.userId = userId;
        this.circleId = circleId;
    }
    @Override
    protected void onDebouncedClick(View v) {
        owner.showMorePopup(userId,circleId);
        owner.pathPopup.dismiss();
    }
}
