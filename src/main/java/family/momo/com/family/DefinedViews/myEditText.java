package family.momo.com.family.DefinedViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import family.momo.com.family.chat.Chat_msg;

/**
 * Chat input field. It keeps Chat_msg.inputCursor and inputCursorEnd on the current selection,
 * so an emoji picked from the grid goes in where the cursor stands.
 */
public class myEditText extends EditText {

    public myEditText(Context context) {
        super(context);
    }

    public myEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public myEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Chat_msg.inputCursor = selStart;
        Chat_msg.inputCursorEnd = selEnd;
    }
}
