package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.DebouncedClickListener;

class FloatButtonClickListener extends DebouncedClickListener {
    final MapFragment this$0;

    FloatButtonClickListener(MapFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * The selected cover and user survive only while an uploaded easy id exists. The pending hide
     * task is cancelled before the info text is hidden (4 is View.INVISIBLE).
     */
    @Override
    protected void onDebouncedClick(View view_p) {
        this.this$0.selectedCover = this.this$0.uploadedEasyId == null ? null : this.this$0.selectedCover;
        this.this$0.selectedUserId = this.this$0.uploadedEasyId == null ? null : this.this$0.selectedUserId;
        this.this$0.uiHandler.removeCallbacks(this.this$0.hideInfoTask);
        this.this$0.locationInfoText.setVisibility(4);
        this.this$0.updateLimitCircle(APPAplication.userId, APPAplication.circleId);
        this.this$0.showAllLocations();
    }
}
