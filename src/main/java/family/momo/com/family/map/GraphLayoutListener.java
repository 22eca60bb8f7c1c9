/*
 * Runs on every global layout pass of the watched tree. The first pass saves contentView's height
 * as defaultHeight, and every pass, including the first, then asks the KeyboardWatcher to adjust
 * the content height.
 */
package family.momo.com.family.map;

import android.view.ViewTreeObserver;

class GraphLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EasyGraph.KeyboardWatcher section;
    final EasyGraph graph;

    GraphLayoutListener(EasyGraph.KeyboardWatcher section, EasyGraph graph) {
        this.section = section;
        this.graph = graph;
    }

    @Override
    public void onGlobalLayout() {
        // Record the content height once, on the first layout pass
        if (section.listening) {
            section.defaultHeight = section.contentView.getHeight();
            section.listening = false;
        }
        section.adjustContentHeight();
    }
}
