/*
 * Stand-in for the support library's ConstraintLayout, which no registry reached here serves.
 * A ConstraintLayout whose children carry no constraints lays them out at its top left, and so
 * does a FrameLayout; only the constructor that the app calls is given.
 */
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Ignores constraint attributes, unlike the real ConstraintLayout.
 */
public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
