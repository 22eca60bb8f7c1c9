/*
 * On a debounced click, flips the stored album-show setting, sets the button label and icon, and
 * redraws markers for the current camera position.
 */
package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.map.MapSettingsStore;

class EasyToggleClickListener extends DebouncedClickListener {
    final MapFragment owner;

    EasyToggleClickListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onDebouncedClick(View view) {
        new MapSettingsStore(this.owner.getContext()).toggleAlbumShow();
        // Reads the setting back after the toggle, so the label offers to hide when photos are now
        // shown.
        if (new MapSettingsStore(this.owner.getContext()).isShowAlbum()) {
            this.owner.easyText.setText("隐藏随拍");
            this.owner.easyButton.setImageResource(R.mipmap.map_easy_hide);
        } else {
            this.owner.easyText.setText("显示随拍");
            this.owner.easyButton.setImageResource(R.mipmap.map_easy_show);
        }
        this.owner.refreshMarkers(this.owner.aMap.getCameraPosition());
    }
}
