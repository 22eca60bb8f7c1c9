/*
 * Watches the chat input box. Each text change shows the send button and hides the attach button
 * when the text is non-empty, and the reverse when it is empty. After each change the input's
 * minimum lines and its container's height follow the line count, capped at five rows.
 */
package family.momo.com.family.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

class InputTextWatcher implements TextWatcher {
    final  Chat_msg owner;

    InputTextWatcher(Chat_msg owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Rows are capped at 5; e.g. 3 lines give a height of 3*10+50 = 80 dp, and any count above
        // 5 stays at 100 dp.
        int lineCount = owner.inputEdit.getLineCount();
        if (lineCount <= 5) {
            owner.inputRows = owner.inputEdit.getLineCount();
        } else {
            owner.inputRows = 5;
        }
        Log.e("momo", owner.inputRows + "行数");
        owner.inputEdit.setMinLines(owner.inputRows);

        ViewGroup.LayoutParams layoutParams = owner.inputContainer.getLayoutParams();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) (owner.inputRows*10+50), owner.getResources().getDisplayMetrics());

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only emptiness matters here: the first typed character swaps the buttons, and deleting
        // the last one swaps them back.
        if (s.length() == 0) {
            owner.sendButton.setVisibility(View.GONE);
            owner.attachButton.setVisibility(View.VISIBLE);
        } else {
            owner.sendButton.setVisibility(View.VISIBLE);
            owner.attachButton.setVisibility(View.GONE);
        }
    }
}
