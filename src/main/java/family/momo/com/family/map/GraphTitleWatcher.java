/*
 * Rebuilds EasyGraph's tag from the title text on every change. Empty text falls back to the user
 * name followed by a fixed suffix.
 */
package family.momo.com.family.map;

import android.text.Editable;
import android.text.TextWatcher;

import family.momo.com.family.APPAplication;

class GraphTitleWatcher implements TextWatcher {
    final EasyGraph graph;

    GraphTitleWatcher(EasyGraph graph) {
        this.graph = graph;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            graph.tag = APPAplication.userName + "的随拍";
        } else {
            graph.tag = s.toString();
        }
        // A tag longer than six characters keeps its first five plus "...". For example, "abcdefg"
        // becomes "abcde..."; a tag of exactly six characters is left whole.
        if (graph.tag.length() > 6) {
            graph.tag = graph.tag.substring(0, 5);
            graph.tag += "...";
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
