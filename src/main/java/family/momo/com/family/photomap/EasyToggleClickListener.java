package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.map.MapSettingsStore;

class EasyToggleClickListener extends DebouncedClickListener {
    final MapFragment this$0;

    EasyToggleClickListener(MapFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Flips the stored album setting, then reads it back so the label and icon match the saved
     * value. Markers are redrawn at the current camera position to apply it.
     */
    @Override
    protected void onDebouncedClick(View view_p) {
        new MapSettingsStore(this.this$0.getContext()).toggleAlbumShow();
        if (new MapSettingsStore(this.this$0.getContext()).isShowAlbum()) {
            this.this$0.easyText.setText("隐藏随拍");
            this.this$0.easyButton.setImageResource(R.mipmap.map_easy_hide);
        } else {
            this.this$0.easyText.setText("显示随拍");
            this.this$0.easyButton.setImageResource(R.mipmap.map_easy_show);
        }
        this.this$0.refreshMarkers(this.this$0.aMap.getCameraPosition());
    }
}
