/*
 * Gets the input method manager from the code input's context and asks it to show the soft
 * keyboard for that view; flag 0 requests no extra behaviour.
 */
package family.momo.com.family.information;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    final Infomation_cirlce_modify_password activity;

    ShowKeyboardRunnable(Infomation_cirlce_modify_password activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(activity.codeInput, 0);
    }
}
