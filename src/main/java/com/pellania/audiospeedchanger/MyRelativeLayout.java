/*
 * A RelativeLayout that caps its own height at the cv_max_h dimension. Every constructor reads
 * that value in pixels, and onMeasure rewrites the incoming height spec before passing it to the
 * normal RelativeLayout measuring. The width spec is never changed.
 */
package com.pellania.audiospeedchanger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    /**
     * A value of zero or less turns the cap off, and the parent's height spec is then used as it
     * is.
     */
    public final int maxHeight;

    public MyRelativeLayout(Context context) {
        super(context);
        maxHeight = getResources().getDimensionPixelSize(R.dimen.cv_max_h);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = getResources().getDimensionPixelSize(R.dimen.cv_max_h);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxHeight = getResources().getDimensionPixelSize(R.dimen.cv_max_h);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        maxHeight = getResources().getDimensionPixelSize(R.dimen.cv_max_h);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int hSize = MeasureSpec.getSize(heightMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);

            // Example with a cap of 500: AT_MOST 800 becomes AT_MOST 500; EXACTLY 300 stays
            // EXACTLY 300; EXACTLY 900 becomes EXACTLY 500.
            switch (hMode){
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, maxHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    // An unbounded height becomes an upper bound at the cap, so the layout can
                    // still be shorter than the cap but never taller.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, maxHeight), MeasureSpec.EXACTLY);
                    break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
