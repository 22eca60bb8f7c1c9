/*
 * Behaves exactly like DrawerLayout: each of the three constructors passes its arguments straight
 * to the parent, and the two-argument one is what layout inflation calls.
 */
package family.momo.com.family.DefinedViews;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The drawer of the main screen.
 */
public class MDrawerLayout extends DrawerLayout {

    public MDrawerLayout(Context context) {
        super(context);
    }

    public MDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
