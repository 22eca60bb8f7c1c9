/*
 * Opens the MultPath screen from the owning fragment on a debounced click, using an explicit
 * intent with no extras and not waiting for a result.
 */
package family.momo.com.family.photomap;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.map.MultPath;

class MultPathClickListener extends DebouncedClickListener {
    final MapFragment owner;

    MultPathClickListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onDebouncedClick(View view) {
        Intent intent = new Intent(this.owner.getContext(), MultPath.class);
        this.owner.startActivity(intent);
    }
}
