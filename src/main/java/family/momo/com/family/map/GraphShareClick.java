/*
 * Hands a result back to the caller. It puts the photo file's absolute path, the tag as label and
 * the uploading flag as isAlbum into an intent. It then sets result code 592, finishes EasyGraph
 * and makes rightText unclickable.
 */
package family.momo.com.family.map;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.photomap.MapFragment;

class GraphShareClick extends DebouncedClickListener {
    final EasyGraph graph;

    GraphShareClick(EasyGraph graph) {
        this.graph = graph;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Intent intent = new Intent(graph, MapFragment.class);
        intent.putExtra("filePath", EasyGraph.photoFile.getAbsolutePath());
        intent.putExtra("label", graph.tag);
        intent.putExtra("isAlbum", graph.uploading);
        graph.setResult(592, intent);
        graph.finish();
        graph.rightText.setClickable(false);
    }
}
