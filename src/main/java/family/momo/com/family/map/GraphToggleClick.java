/*
 * Each click flips EasyGraph's uploading flag. The icon is chosen from the old value before the
 * flip, so it shows the select image when uploading turns on and the unselect image when it turns
 * off.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;

class GraphToggleClick extends DebouncedClickListener {
    final EasyGraph graph;

    GraphToggleClick(EasyGraph graph) {
        this.graph = graph;
    }

    @Override
    protected void onDebouncedClick(View v) {
        graph.syncIcon.setImageResource(graph.uploading ? R.mipmap.map_setting_unselect : R.mipmap.map_setting_select);
        graph.uploading = !graph.uploading;
    }
}
