package family.momo.com.family.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Screen sizes, and the soft keyboard of an activity opening and closing.
 */
public class DisplayUtil {
    final Activity activity;

    public DisplayUtil(Activity activity) {
        this.activity = activity;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Calls the listener when the keyboard opens or closes while view is shown: the keyboard is
     * taken as open when it covers more than a quarter of the window.
     */
    public void watchKeyboard(View view, KeyboardStateListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(view, listener));
    }

    public interface KeyboardStateListener {
        void onOpen();

        void onClose();
    }

    static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final View view;
        final KeyboardStateListener listener;
        boolean open;

        KeyboardLayoutListener(View view, KeyboardStateListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            View root = view.getRootView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getHeight();
            boolean nowOpen = height > 0 && height - visible.bottom > height / 4;
            if (nowOpen != open) {
                open = nowOpen;
                if (open) {
                    listener.onOpen();
                } else {
                    listener.onClose();
                }
            }
        }
    }
}
