/*
 * Draws its image clipped to a circle, or scaled to fill a rectangle, and can overlay a colored
 * dot with optional centered text in one corner. Styled attributes read in the constructor fix the
 * dot's corner, size, colors and text. onMeasure records the measured size and, in round mode,
 * squares the view and derives the circle radius. onDraw then calls drawRound, which builds the
 * shared Paint and paints the image, and drawDot, which reuses that Paint for the dot and its
 * label. The setters change the shown state and request a redraw, plus a new layout when the shape
 * mode changes.
 */
package family.momo.com.family.DefinedViews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import family.momo.com.family.R;

public class CircleImageView extends ImageView {

    /**
     * Only while this is true does drawDot draw anything; the dot text also needs isDotTextVisible
     * and a non-null mDot_text.
     */
    boolean mIsDotVisible = false;
    boolean isDotTextVisible = false;
    boolean isImgRound = true;
    /**
     * Holds one of the four POSITION_ constants, chosen from the alignment flags by
     * getPositionFromArray.
     */
    int mDotPosition;
    public static final int POSITION_LEFT_TOP = 0;
    public static final int POSITION_LEFT_BOTTOM = 1;
    public static final int POSITION_RIGHT_TOP = 2;
    public static final int POSITION_RIGHT_BOTTOM = 3;

    //小圆点颜色和尺寸
    int mDot_size;
    int mDot_color;

    int mDot_textSize;
    int mDot_textColor;
    String mDot_text;



    int mIcon_size;

    /**
     * Static, so every construction overwrites these values for all instances with the dimensions
     * from its own Context's resources.
     */
    static int sDefaultDotSize;
    static int sDefaultDotTextSize;
    static int sDefaultTextSize;
    static int sDefaultIconSize;
    private Paint mPaint;
    private int size;
    private float mScale_x;
    private float mScale_y;
    /**
     * Half the square side chosen in onMeasure; it is both the image circle's radius and the
     * offset to its center.
     */
    private int mRadius;


    /**
     * Bit flags combined in the alignment attribute; only the TOP and RIGHT bits are tested, and a
     * missing bit means bottom or left.
     */
    private final static int ALIGN_TOP = 1 ;
    private final static int ALIGN_RIGHT = 2 ;
    private final static int ALIGN_BOTTOM = 4 ;
    private final static int ALIGN_LEFT = 8 ;
    /**
     * Measured size before squaring; the rectangular mode scales and draws to these, and the
     * rectangular dot is placed against them.
     */
    int max_width;
    int max_height;

    public CircleImageView(Context context) {
        this(context,null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources resources = context.getResources();
        sDefaultIconSize = resources.getDimensionPixelSize(R.dimen.default_icon_size);
        sDefaultDotSize = resources.getDimensionPixelSize(R.dimen.default_dot_size);
        sDefaultDotTextSize = resources.getDimensionPixelSize(R.dimen.default_dot_text_size);
        sDefaultTextSize = resources.getDimensionPixelSize(R.dimen.default_text_size);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleImageView,defStyleAttr,0);
        // Indices are positions in the R.styleable.CircleImageView array, so they must
        // follow its order.
        mIsDotVisible = a.getBoolean(7,false);
        isImgRound = a.getBoolean(10,true);

        mDotPosition = getPositionFromArray(a);

        // The attribute gives a diameter, so the stored value is a radius: 20px becomes 10.
        mDot_size = a.getDimensionPixelSize(2,sDefaultDotSize)/2;
        mDot_color = a.getColor(1,Color.RED);

        isDotTextVisible = a.getBoolean(6,false);

        mDot_textSize = a.getDimensionPixelSize(5,sDefaultDotTextSize);
        mDot_textColor = a.getColor(4,Color.WHITE);
        mDot_text = a.getString(3);


        mIcon_size = a.getDimensionPixelSize(11,sDefaultIconSize)/2;
        
        

        a.recycle();
    }

    private void drawDot(Canvas canvas) {
        if(mIsDotVisible){
            if(isImgRound){

                // The dot's center sits mRadius - mDot_size from the circle's center on each axis.
                // With mRadius 50 and dot radius 10: right-top (40,-40), left-top (-40,-40),
                // left-bottom (-40,40), right-bottom (40,40); after translating to (50,50),
                // right-top lands at (90,10).
                float x = 1.0f*mRadius-mDot_size*1.0f;
                float y = -x;
                switch (mDotPosition){
                    case POSITION_LEFT_TOP:
                        x = y;
                        break;
                    case POSITION_LEFT_BOTTOM:
                        float temp = x;
                        x = y;
                        y = temp;
                        break;
                    case POSITION_RIGHT_TOP:
                        break;
                    case POSITION_RIGHT_BOTTOM:
                        y = x;
                        break;
                }
                mPaint.setShader(null);
                mPaint.setColor(mDot_color);
                canvas.save();
                // The second translate moves the origin onto the dot's center, so the text drawn
                // at x 0 below is centered on the dot.
                if(isDotTextVisible){
                    canvas.translate(mRadius,mRadius);
                    canvas.drawCircle(x,y,mDot_size,mPaint);
                    canvas.translate(x,y);
                }else{
                    canvas.translate(mRadius,mRadius);
                    canvas.drawCircle(x,y,mDot_size,mPaint);
                }
            }else{
                // The dot touches the rectangle's edges. For a 200x100 view and dot radius 10:
                // right-top (190,10), left-top (10,10), left-bottom (10,90), right-bottom
                // (190,90).
                float x = 1.0f*max_width-mDot_size*1.0f;
                float y = mDot_size*1.0f;
                switch (mDotPosition){
                    case POSITION_LEFT_TOP:
                        x = 1.0f*mDot_size;
                        break;
                    case POSITION_LEFT_BOTTOM:
                        x = 1.0f*mDot_size;
                        y = 1.0f*max_height-mDot_size*1.0f;
                        break;
                    case POSITION_RIGHT_TOP:
                        break;
                    case POSITION_RIGHT_BOTTOM:
                        y = 1.0f*max_height-mDot_size*1.0f;
                        break;
                }
                mPaint.setShader(null);
                mPaint.setColor(mDot_color);
                canvas.save();
                if(isDotTextVisible){
                    canvas.translate(x, y);
                    canvas.drawCircle(0,0,mDot_size,mPaint);
                }else{
                    canvas.translate(x,y);
                    canvas.drawCircle(0,0,mDot_size,mPaint);
                }
            }
            if(isDotTextVisible && mDot_text != null){
                mPaint.setColor(mDot_textColor);
                mPaint.setTextSize(mDot_textSize);
                mPaint.setTextAlign(Paint.Align.CENTER);
                // Moves the baseline down by about 0.35 of the text size so the glyphs sit around
                // the dot's center; at size 20 the baseline is at y 7.07.
                canvas.drawText(mDot_text,0,mDot_textSize*0.707f/2,mPaint);
            }
            // Matches the single save made in whichever shape branch ran.
            canvas.restore();
        }
    }

    private void drawRound(Canvas canvas) {

        // A new Paint is made on every draw; drawDot reuses it, so drawRound must run first. With no
        // image set yet, only the Paint is made.
        mPaint = new Paint();
        if (this.getDrawable() == null) {
            return;
        }
        // The bitmap becomes a clamped shader, so the shape is filled by painting with it rather
        // than by drawing the bitmap directly.
        Bitmap bmp = drawableToBitmap(this.getDrawable());
        final BitmapShader bitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if(isImgRound){
            // Takes the smaller scale so the whole bitmap fits: a 100px circle with a 200x400
            // bitmap gives 0.25, an image 50x100 whose edge pixels are stretched by CLAMP over the
            // rest.
            mScale_x = Math.min(size*1.0f/bmp.getWidth(),size*1.0f/bmp.getHeight());
            mScale_y = mScale_x;
        }else{
            // Each axis is scaled on its own so the bitmap fills the full measured rectangle, even
            // if the aspect ratio changes.
            mScale_x = max_width*1.0f/bmp.getWidth();
            mScale_y = Math.min(max_height*1.0f/bmp.getHeight(),max_height*1.0f/bmp.getHeight());
        }
        Matrix matrix = new Matrix();

        matrix.setScale(mScale_x,mScale_y);

        bitmapShader.setLocalMatrix(matrix);

        mPaint.setShader(bitmapShader);

        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, smoothing the
        // circle edge and the scaled image.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mPaint.setFilterBitmap(true);
        canvas.setDrawFilter(pfd);

        canvas.save();

        if(isImgRound){
            // The circle is centered at (mRadius, mRadius), so the image occupies the top-left
            // square of side 2 * mRadius.
            canvas.drawCircle(mRadius,mRadius,mRadius,mPaint);
        }else{
            canvas.drawRect(0,0,max_width,max_height,mPaint);
        }
        canvas.restore();

    }


    /**
     * 将Drawable转换成bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Drawables that are not bitmaps are rendered into a new ARGB bitmap at their intrinsic
        // size.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // A drawable with no intrinsic size on either axis, such as a plain color, is rendered at
        // 100x100.
        if(width <= 0 && height <= 0){
            width = 100;
            height = 100;
        }
        Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private int getPositionFromArray(TypedArray a){
        // Defaults to TOP|RIGHT (3), giving POSITION_RIGHT_TOP; a value of BOTTOM|LEFT (12) has
        // neither tested bit and gives POSITION_LEFT_BOTTOM.
        int int_align = a.getInt(0,ALIGN_TOP | ALIGN_RIGHT);

        if((int_align & ALIGN_TOP) != 0){
            if((int_align & ALIGN_RIGHT) != 0)
                return POSITION_RIGHT_TOP;
            else{
                return POSITION_LEFT_TOP;
            }
        }else{
            if((int_align & ALIGN_RIGHT) != 0)
                return POSITION_RIGHT_BOTTOM;
            else{
                return POSITION_LEFT_BOTTOM;
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // drawRound runs first because it creates the Paint that drawDot uses.
        drawRound(canvas);

        drawDot(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Kept before squaring; measured 120x80 stores 120 and 80 here while round mode sets the
        // view to 80x80 with radius 40.
        max_width = getMeasuredWidth();
        max_height = getMeasuredHeight();
        if(isImgRound){
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            mRadius = size/2;
            setMeasuredDimension(size, size);
        }else{
            setMeasuredDimension(max_width, max_height);
        }

    }

    public void setDotText(String text){
        mDot_text =text;
        // Setting text also makes it visible, though it still shows only while the dot itself is
        // visible.
        setDotTextVisible(true);
    }

    public void setDotTextVisible(boolean visible){
        isDotTextVisible = visible;
        invalidate();
    }

    public void setDotVisible(boolean visible){
        mIsDotVisible = visible;
        invalidate();
    }
    public void setImgRound(boolean visible){
        isImgRound = visible;
        // A layout pass is needed because the measured size depends on the shape mode: square when
        // round, the full measured size otherwise.
        requestLayout();
        invalidate();
    }
}
