/*
 * Hides Login's startUpLayout; LoginFallbackListener posts this through runOnUiThread because
 * views must be changed on the main thread.
 */
package family.momo.com.family.login;

import android.view.View;

class HideViewRunnable implements Runnable {
    final LoginFallbackListener listener;
    HideViewRunnable(LoginFallbackListener listener){
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.handler.login.startUpLayout.setVisibility(View.GONE);
    }
}
