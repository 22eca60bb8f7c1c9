/*
 * Draws a filled circle with a short bold label centered over it, in place of TextView's own text
 * because onDraw does not call super.onDraw. Colors, text size, visibility and label come from
 * styled attributes, falling back to the field defaults. onMeasure squares the view and sets the
 * circle radius to half the shorter side. onDraw makes a new Paint each time, used first for the
 * circle and then for the label.
 */
package family.momo.com.family.DefinedViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import family.momo.com.family.R;

public class DotTextView extends TextView {


    int max_width;
    int max_height;
    int size;

    //小圆点
    Paint mPaint;

    int mDot_color = Color.RED;
    /**
     * Replaced in onMeasure by half the shorter measured side, so 8 applies only if drawing
     * happens before measuring.
     */
    int mRadius = 8;



    //小圆点文字
    boolean mText_visible = true;
    int mText_textSize = 26;
    int mText_textColor = Color.WHITE;
    public static final int POSITION_CENTER = 0x00;
    public static final int POSITION_CENTER_TOP = 0x01;
    public static final int POSITION_CENTER_RIGHT = 0x03;
    public static final int POSITION_CENTER_BOTTOM = 0x05;
    public static final int POSITION_CENTER_LEFT = 0x07;
    public static final int POSITION_RIGHT_TOP = 0x02;
    public static final int POSITION_RIGHT_BOTTOM = 0x04;
    public static final int POSITION_LEFT_TOP = 0x08;
    public static final int POSITION_LEFT_BOTTOM = 0x06;

    int mtext_gravity = POSITION_CENTER;
    String mText_text = "";

    /**
     * This constructor keeps the field defaults; the two-argument one reads styled attributes
     * through the three-argument one, which keeps them where an attribute is absent.
     */
    public DotTextView(Context context) {
        super(context);
    }

    public DotTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DotTextView,defStyleAttr,0);
        mDot_color = a.getColor(0,mDot_color);
        mText_visible = a.getBoolean(6,true);
        mtext_gravity = a.getInt(2,POSITION_CENTER);
        // Read as a plain integer and passed to Paint.setTextSize, so it is taken as pixels, not a
        // scaled dimension.
        mText_textSize = a.getInt(5,mText_textSize);
        mText_textColor = a.getColor(4,Color.WHITE);
        // TypedArray.getString returns null when the attribute is absent; the "" default is kept
        // then.
        String text = a.getString(3);
        if (text != null) mText_text = text;
        a.recycle();
    }

    /**
     * 图标在canvas坐标系中居中
     */
    private void drawDot(Canvas canvas) {
        canvas.save();

        mPaint.setColor(mDot_color);
        // Centered on half the width and height recorded in onMeasure, with radius half the
        // shorter side.
        canvas.drawCircle(max_width/2,max_height/2,mRadius,mPaint);

        canvas.restore();

    }


    /**
     * 绘制提示文字，参考图标的位置
     */
    private void drawText(Canvas canvas) {
        if(!mText_visible) return;

        canvas.save();
        mPaint.setColor(mText_textColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setFakeBoldText(true);
        mPaint.setTextSize(mText_textSize);
        canvas.translate(max_width/2,max_height/2);
        // The baseline is lowered by about 0.35 of the text size so the label sits around the
        // center; with size 26 that is about 9.2 px.
        canvas.drawText(mText_text,0,0.707f*mText_textSize/2,mPaint);


        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Created before drawDot and drawText, which both use it, so each draw starts with default
        // Paint settings.
        mPaint = new Paint();

        drawDot(canvas);


        drawText(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        max_width = getMeasuredWidth();
        max_height = getMeasuredHeight();
        // Measured 100x60 gives a 60x60 view with radius 30.
        size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        mRadius = size/2;
        setMeasuredDimension(size, size);


    }

    public void setDotText(String text){
        // Shown only while mText_visible is true.
        mText_text =text;
        invalidate();
    }

    public void setmTextVisible(boolean visible){
        mText_visible = visible;
        invalidate();
    }
}
