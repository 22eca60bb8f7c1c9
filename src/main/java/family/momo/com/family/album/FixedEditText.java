/*
 * EditText that keeps a fixed prefix, set through setHint, at the start of its text. On focus, an
 * empty or prefix-only field is filled with the prefix, coloured when a colour was given.
 * onSelectionChanged keeps the cursor after the prefix, and dispatchKeyEvent swallows deletes that
 * would cut into it. setHint(String, int) must run before the view gains focus, since
 * onFocusChange reads hint.length().
 */
package family.momo.com.family.album;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class FixedEditText extends EditText implements View.OnFocusChangeListener {

    private String	hint;
    private int hintColor = 0;

    public FixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedEditText(Context context) {
        super(context);
        init();
    }

    /**
     * A collapsed caret must sit strictly after the prefix, because delete at position len would
     * erase its last character; a selection may start exactly at len. Example: with prefix "To: "
     * (len 4), a delete at caret 5 is allowed but one at caret 4 is not.
     */
    private boolean isSelectionPastHint(){
        int len = hint != null ? hint.length() : 0;
        if(getSelectionStart() == getSelectionEnd()){
            return getSelectionStart() > len;
        }
        return getSelectionStart() >= len;
    }

    private void setEdtTxtColor(String content) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        //设置字体颜色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(hintColor);
        style.append(content);
        // The span covers the whole content with INCLUSIVE_EXCLUSIVE, so text inserted at the
        // start takes the colour but text appended at the end does not.
        style.setSpan(redSpan, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(style);
        //设置鼠标位置
        setSelection(content.length());

    }

    /**
     * IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its full-screen extract editor, so
     * the field itself stays in view.
     */
    public void init(){
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setOnFocusChangeListener(this);
    }

    public void setHint(String hit, int color){
        // color is a resource id resolved to a colour value, and a resolved 0 means no colouring
        // in onFocusChange. A null or empty hit becomes "".
        hintColor = getResources().getColor(color);
        hint = TextUtils.isEmpty(hit) ? "" : hit;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // keep the fixed prefix from being deleted
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
                if (!isSelectionPastHint())
                    return !isSelectionPastHint();
        // A true return consumes the delete key; every other key, and deletes past the prefix, go
        // to the normal handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean b) {

        // Refills only when the text is no longer than the prefix, so typed content survives
        // refocusing. Losing focus (b false) changes nothing.
        if (b && getText().toString().length() <= hint.length()){
        if (hintColor != 0) {
            setEdtTxtColor(hint);
        } else {
            setText(hint);
        }}
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // A selection starting inside the prefix is moved to its end and collapsed, so with a
        // prefix of length 4 a tap at 1 puts the cursor at 4. setSelection is skipped on empty
        // text, where offset 4 would be out of range.
        int len = hint != null ? hint.length() : 0;
        if (selStart < len) {
            if (selStart < hint.length())
                selStart = hint.length();
            if (getText().toString().length() != 0) {
                setSelection(selStart, selStart);
            }
            selEnd = selStart;
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
