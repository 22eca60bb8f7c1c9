/*
 * Grows PreviewActivity's comment box as its text gains lines, after each edit.
 */
package family.momo.com.family.album;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;

class LineCountWatcher implements TextWatcher {
    final PreviewActivity activity;

    LineCountWatcher(PreviewActivity previewActivity) {
        activity = previewActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // The line count is capped at 5 and stored in activity.mode. That value sets both the
        // minimum lines and a box height of 50 + 10 per line in dp. For example, 3 lines give 80
        // dp, and 8 lines give mode 5 and 100 dp.
        if (activity.commentEdit.getLineCount() > 5) {
            activity.mode = 5;
        } else {
            activity.mode = activity.commentEdit.getLineCount();
        }
        Log.e("momo", activity.mode + "行数");
        activity.commentEdit.setMinLines(activity.mode);
        activity.editLayout.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50 + activity.mode * 10, activity.getResources().getDisplayMetrics());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
