/*
 * Reacts to DisplayUtil's keyboard open and close reports. It hides bottomLayout and upView while
 * the keyboard is open and shows both again when it closes, logging each change.
 */
package family.momo.com.family.map;

import android.util.Log;
import android.view.View;

import family.momo.com.family.util.DisplayUtil;

class GraphKeyboardListener implements DisplayUtil.KeyboardStateListener {
    final EasyGraph graph;

    GraphKeyboardListener(EasyGraph graph) {
        this.graph = graph;
    }

    @Override
    public void onOpen() {
        graph.bottomLayout.setVisibility(View.GONE);
        graph.upView.setVisibility(View.GONE);
        Log.e("momo", "EasyGraph: onOpen: 键盘打开");
    }

    @Override
    public void onClose() {
        graph.bottomLayout.setVisibility(View.VISIBLE);
        graph.upView.setVisibility(View.VISIBLE);
        Log.e("momo", "EasyGraph: onClose: 键盘关闭");
    }
}
