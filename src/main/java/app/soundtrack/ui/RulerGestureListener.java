/*
 * Drives scrolling of a RulerDecimal view. Every gesture except onDown returns false while the
 * ruler's colorNumbers flag is off. onDown stops any running scroller, clears the animating and
 * snapPending flags, and sets isDirty so the next scroll counts as the start of a slide. Fling
 * hands the motion to the ruler's OverScroller, scroll applies distanceX, and a single tap
 * animates to the step under the finger.
 */
package app.soundtrack.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import com.pellania.audiospeedchanger.myviews.RulerDecimal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RulerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final RulerDecimal ruler;

    @Override
    public final boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        OverScroller scroller = ruler.scroller;
        Intrinsics.checkNotNull(scroller);
        scroller.forceFinished(true);
        RulerDecimal ruler = this.ruler;
        ruler.animating = false;
        ruler.snapPending = false;
        ruler.isDirty = true;
        // The down is consumed only when colorNumbers is set.
        return ruler.colorNumbers;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(e1, "e1");
        Intrinsics.checkNotNullParameter(e2, "e2");
        RulerDecimal ruler = this.ruler;
        if (!ruler.colorNumbers) {
            return false;
        }
        int startX = ruler.scrollOffset;
        OverScroller scroller = ruler.scroller;
        Intrinsics.checkNotNull(scroller);
        scroller.forceFinished(true);
        OverScroller flingScroller = ruler.scroller;
        Intrinsics.checkNotNull(flingScroller);
        // The horizontal velocity is negated because the offset moves opposite to the finger. The
        // vertical limits of 0..0 keep y fixed while x stays within minScroll..maxScroll.
        flingScroller.fling(startX, 0, -(int) velocityX, (int) velocityY, ruler.minScroll, ruler.maxScroll, 0, 0);
        // onDown clears this flag again if a new touch interrupts the fling.
        ruler.snapPending = true;
        ViewCompat.postInvalidateOnAnimation(ruler);
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Intrinsics.checkNotNullParameter(e1, "e1");
        Intrinsics.checkNotNullParameter(e2, "e2");
        RulerDecimal ruler = this.ruler;
        if (!ruler.colorNumbers) {
            return false;
        }
        if (ruler.isDirty) {
            // First scroll after a touch down starts the slide
            ruler.isDirty = false;
            Function0<Unit> onSlideStart = ruler.getOnSlideStart();
            if (onSlideStart != null) {
                onSlideStart.invoke();
            }
            // The first scroll applies a zero delta, so the movement that triggered scrolling does
            // not shift the ruler.
            RulerDecimal.applyScrollDelta(this.ruler, 0.0F);
        } else {
            RulerDecimal.applyScrollDelta(ruler, distanceX);
        }
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        RulerDecimal ruler = this.ruler;
        if (!ruler.colorNumbers) {
            return false;
        }
        float x = e.getX();
        int halfWidth = ruler.getMeasuredWidth() / 2;
        // This maps the tap into content coordinates. Example: x 130, scrollOffset 200, centerGap
        // 20 and separation 40 give a position of 340 and tappedIndex 8.
        float position = ruler.centerGap / 2.0F + x + ruler.scrollOffset;
        int separation = ruler.separation;
        int tappedIndex = (int) (position / separation);
        // This is the last valid index. Example: minValue 0, maxValue 100 and valueStep 5 give 20.
        int lastIndex = (ruler.maxValue - ruler.minValue) / ruler.valueStep;
        if (tappedIndex >= 0 && tappedIndex <= lastIndex) {
            // Both halves are the same width/2, so they cancel and deltaX equals
            // tappedIndex*separation.
            int deltaX = ruler.getMeasuredWidth() / 2 + (tappedIndex * separation - halfWidth);
            // Continuing the example: (10 + 320) / 40 = 8, and 8 * 5 = 40. The integer division
            // keeps the result on a step multiple.
            int value = (ruler.centerGap / 2 + deltaX) / ruler.separation * ruler.valueStep;
            Function0<Unit> onTap = ruler.onTap;
            if (onTap != null) {
                onTap.invoke();
            }
            ruler.animateTo(value);
            ruler.updateVisibleValue(value);
        }
        // A tap outside 0..lastIndex is still reported as handled, without moving the ruler.
        return true;
    }

    public RulerGestureListener(RulerDecimal ruler) {
        super();
        this.ruler = ruler;
    }
}
