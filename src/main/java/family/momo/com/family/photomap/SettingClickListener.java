package family.momo.com.family.photomap;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.map.Setting;

class SettingClickListener extends DebouncedClickListener {
    final MapFragment this$0;

    SettingClickListener(MapFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Request code 1 lets MapFragment's onActivityResult tell the settings result apart.
     */
    @Override
    protected void onDebouncedClick(View view_p) {
        Intent intent = new Intent(this.this$0.getContext(), Setting.class);
        this.this$0.startActivityForResult(intent, 1);
    }
}
