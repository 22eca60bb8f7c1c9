/*
 * A borderless dialog built from the dialog_self layout, with a title line, a message and two text
 * buttons, shown on a transparent window. The title shows whatever the layout gives it until
 * setTitle fills it and makes it visible. Each setter changes only the text, color or click
 * listener of one view. Nothing here dismisses the dialog, so button listeners call dismiss
 * themselves.
 */
package family.momo.com.family.DefinedViews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import family.momo.com.family.R;

/**
 * The app's message dialog: an optional title, a message and two buttons, 取消 (negative) and
 * 确定 (positive) unless named otherwise. A button only calls its listener; the listener dismisses
 * the dialog when it should close.
 */
public class Dialog_self extends Dialog {
    private final TextView titleText;
    private final TextView msgText;
    private final TextView okButton;
    private final TextView cancelButton;

    public Dialog_self(Context context) {
        super(context);
        // Must come before setContentView; Android refuses window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_self);
        // Clears the default dialog background so the layout's own shape is what shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleText = (TextView) findViewById(R.id.dialog_self_title);
        msgText = (TextView) findViewById(R.id.dialog_self_msg);
        okButton = (TextView) findViewById(R.id.dialog_self_ok);
        cancelButton = (TextView) findViewById(R.id.dialog_self_cancel);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window has no title bar, so the title goes into the layout's title view instead.
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    public void setMsg(String msg) {
        msgText.setText(msg);
    }

    public void setOpListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    /**
     * The label overloads replace the default 确定 and 取消 texts as they set the listener.
     */
    public void setOpListener(String label, View.OnClickListener listener) {
        okButton.setText(label);
        okButton.setOnClickListener(listener);
    }

    public void setNeListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setNeListener(String label, View.OnClickListener listener) {
        cancelButton.setText(label);
        cancelButton.setOnClickListener(listener);
    }

    public void setColor_ok(int color) {
        okButton.setTextColor(color);
    }

    public void setColor_cancle(int color) {
        cancelButton.setTextColor(color);
    }
}
