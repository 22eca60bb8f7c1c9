/*
 * An EditText that draws its own row of square boxes, one character per box, and a length filter
 * caps it at box characters. onDraw sizes the boxes from the view's width and height.
 * onSelectionChanged pins the cursor to the end, so characters can only be added or removed there.
 * CompleteWatcher calls the listener each time the text reaches exactly box characters; while no
 * listener is set, a full code is ignored.
 */
package family.momo.com.family.DefinedViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import family.momo.com.family.R;

/**
 * A code typed into a row of boxes, one character each (attribute box, 6 by default; digits
 * unless android:inputType says otherwise). When every box is filled the listener gets the code.
 */
public class VerificationCodeInput extends EditText {
    /**
     * The namespace needed to read android:inputType from the raw XML attributes.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final int box;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint charPaint;
    private Listener listener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeInput);
        box = a.getInt(R.styleable.VerificationCodeInput_box, 6);
        a.recycle();
        // Forces digits only when the XML gives no android:inputType; an explicit type stays as
        // the parent set it.
        if (attrs == null || attrs.getAttributeValue(ANDROID, "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Input past box characters is refused, so the text never grows longer than box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(box)});
        // Removes the normal field background and hides the cursor, because onDraw draws the boxes
        // and highlights the active one.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        boxPaint.setStyle(Paint.Style.STROKE);
        // A stroke one density-independent pixel wide.
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // A copy of the field's paint, so centring the text does not change the EditText's own
        // paint.
        charPaint = new TextPaint(getPaint());
        charPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new CompleteWatcher(this));
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    /** Empties every box. */
    public void clear() {
        setText("");
    }

    /** Square boxes side by side, centred; the box to fill next is marked while focused. */
    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 8 * getResources().getDisplayMetrics().density;
        // The box side is the smaller of the height and the width share. At width 600, height 100,
        // density 2 and 6 boxes: gap 16, size = min(100, 520/6 ≈ 86.7) ≈ 86.7, left = (600 − 520 −
        // 80)/2 = 0, top ≈ 6.7.
        float size = Math.min(getHeight(), (getWidth() - gap * (box - 1)) / box);
        float left = (getWidth() - size * box - gap * (box - 1)) / 2;
        float top = (getHeight() - size) / 2;
        CharSequence text = getText();
        charPaint.setColor(getCurrentTextColor());
        // ascent is negative and descent positive, so subtracting half their sum puts the glyph's
        // middle on the box's middle.
        float baseline = top + size / 2 - (charPaint.ascent() + charPaint.descent()) / 2;
        for (int i = 0; i < box; i++) {
            float x = left + i * (size + gap);
            // The box at index text.length() is the next to fill, so a full code highlights none.
            boxPaint.setColor(hasFocus() && i == text.length() ? Color.parseColor("#2BAE66") : Color.LTGRAY);
            canvas.drawRect(x, top, x + size, top + size, boxPaint);
            if (i < text.length()) {
                canvas.drawText(text, i, i + 1, x + size / 2, baseline, charPaint);
            }
        }
    }

    /** Typing always goes on at the end. */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        int end = getText() == null ? 0 : getText().length();
        if (selStart != end || selEnd != end) {
            // setSelection calls back into this method with both ends at the end, which fails the
            // check and stops the repeat.
            setSelection(end);
        }
    }

    public interface Listener {
        void onComplete(String content);
    }

    static class CompleteWatcher implements TextWatcher {
        final VerificationCodeInput input;

        CompleteWatcher(VerificationCodeInput input) {
            this.input = input;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires after any change that leaves exactly box characters, so setting a full code
            // again fires it again; clear() never fires it.
            if (s.length() == input.box && input.listener != null) {
                input.listener.onComplete(s.toString());
            }
        }
    }
}
