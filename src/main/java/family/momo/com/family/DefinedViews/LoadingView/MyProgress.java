/*
 * A ProgressBar subclass that keeps the standard measuring and drawing. It adds a package-level
 * helper that builds a rounded-rectangle shape sized in density-independent pixels.
 */
package family.momo.com.family.DefinedViews.LoadingView;

import android.content.Context;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import family.momo.com.family.util.DisplayUtil;

public class MyProgress extends ProgressBar {

    public final int roundCorners=20;
    public MyProgress(Context context) {
        super(context);
    }

    /**
     * The XML-inflation constructor chains through the three- and four-argument forms with zero
     * default style values. The four-argument form passes the first three to ProgressBar.
     */
    public MyProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Builds a RoundRectShape whose eight radii (an x and a y radius for each corner) are all set
     * to 20 dp, converted to pixels for this screen. It has no inner cut-out.
     */
    Shape getDrawableShape() {
        float[] radii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        for (int i = 0; i < radii.length; i++) {
            radii[i] = DisplayUtil.dpToPx(getContext(),20.0F);
        }
        RoundRectShape r = new RoundRectShape(radii, null, null);
        return r;
    }
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
