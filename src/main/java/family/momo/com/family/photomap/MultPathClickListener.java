package family.momo.com.family.photomap;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.map.MultPath;

class MultPathClickListener extends DebouncedClickListener {
    final MapFragment this$0;

    MultPathClickListener(MapFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Plain start with no request code, so no result comes back.
     */
    @Override
    protected void onDebouncedClick(View view_p) {
        Intent intent = new Intent(this.this$0.getContext(), MultPath.class);
        this.this$0.startActivity(intent);
    }
}
