package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.DebouncedClickListener;

class FloatButtonClickListener extends DebouncedClickListener {
    final MapFragment owner;

    FloatButtonClickListener(MapFragment owner) {
        this.owner = owner;
    }

    /**
     * The selected cover and user survive only while an uploaded easy id exists. The pending hide
     * task is cancelled before the info text is hidden.
     */
    @Override
    protected void onDebouncedClick(View view) {
        this.owner.selectedCover = this.owner.uploadedEasyId == null ? null : this.owner.selectedCover;
        this.owner.selectedUserId = this.owner.uploadedEasyId == null ? null : this.owner.selectedUserId;
        this.owner.uiHandler.removeCallbacks(this.owner.hideInfoTask);
        this.owner.locationInfoText.setVisibility(View.INVISIBLE);
        this.owner.updateLimitCircle(APPAplication.userId, APPAplication.circleId);
        this.owner.showAllLocations();
    }
}
