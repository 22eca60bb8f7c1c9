/*
 * Runs on every global layout of PreviewActivity's view tree and has the keyboard listener
 * recompute its layout through relayout.
 */
package family.momo.com.family.album;

import android.util.Log;
import android.view.ViewTreeObserver;

class LayoutRedrawListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PreviewActivity.KeyboardLayoutListener state;
    final PreviewActivity activity;

    LayoutRedrawListener(PreviewActivity.KeyboardLayoutListener keyboardLayoutListener, PreviewActivity previewActivity) {
        state = keyboardLayoutListener;
        activity = previewActivity;
    }

    @Override
    public void onGlobalLayout() {
        // On the first layout after fullscreen is set, the content height is saved as lastHeight
        // and the flag is cleared, so the height is taken once and not on every pass.
        if (state.fullscreen) {
            state.lastHeight = state.contentView.getHeight();
            state.fullscreen = false;
        }
        Log.d("布局重绘", "onGlobalLayout: ");
        state.relayout();
    }
}
