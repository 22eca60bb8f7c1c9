/*
 * Opens the Setting screen from the owning fragment on a debounced click and waits for its result
 * under request code 1.
 */
package family.momo.com.family.photomap;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.map.Setting;

class SettingClickListener extends DebouncedClickListener {
    final MapFragment owner;

    SettingClickListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onDebouncedClick(View view) {
        Intent intent = new Intent(this.owner.getContext(), Setting.class);
        this.owner.startActivityForResult(intent, 1);
    }
}
