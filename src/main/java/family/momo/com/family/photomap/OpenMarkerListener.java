package family.momo.com.family.photomap;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.map.Marker;

class OpenMarkerListener extends DebouncedClickListener {
    final MapFragment fragment;

    OpenMarkerListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Intent intent = new Intent(fragment.getContext(), Marker.class);
        fragment.startActivity(intent);
    }
}
