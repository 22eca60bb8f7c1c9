/*
 * Calls finish on the held EasyGraph from onDebouncedClick, the hook that DebouncedClickListener
 * runs for a click it lets through.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class GraphFinishClick extends DebouncedClickListener {
    final EasyGraph graph;

    GraphFinishClick(EasyGraph graph) {
        this.graph = graph;
    }

    @Override
    protected void onDebouncedClick(View v) {
        graph.finish();
    }
}
