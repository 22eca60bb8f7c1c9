/*
 * Each click that gets through the debounce is logged and then passed on to the EasyGraph as a
 * showKeyboard call.
 */
package family.momo.com.family.map;

import android.util.Log;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class GraphActionClick extends DebouncedClickListener {
    final EasyGraph graph;

    GraphActionClick(EasyGraph graph) {
        this.graph = graph;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Log.e("momo", "EasyGraph: onClick: clicked");
        graph.showKeyboard();
    }
}
