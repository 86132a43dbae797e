/*
 * Unfolds and folds a bar by animating its height between 0 and its natural height.
 * CollapseAnimListener and ShowExpandingListener apply each animation step.
 */
package com.pellania.audiospeedchanger.myviews

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.audio.CollapseAnimListener
import app.audio.ShowExpandingListener

/**
 * The editor's bar of filter buttons: it folds away (hide) and unfolds (show) with its height and
 * alpha animated.
 */
class BottomBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun hide() {
        // Already hidden, so nothing to animate.
        if (visibility != View.VISIBLE) return
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener(CollapseAnimListener(this, height))
        animator.start()
    }

    fun show() {
        if (visibility == View.VISIBLE) return
        // Measured at the parent's exact width with unspecified height, so measuredHeight is the
        // height the unfolded bar needs.
        measure(MeasureSpec.makeMeasureSpec((parent as View).width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
        // Starts at zero height before becoming visible, so the bar grows rather than flashing at
        // full size.
        layoutParams.height = 0
        visibility = View.VISIBLE
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener(ShowExpandingListener(this, measuredHeight))
        animator.start()
    }
}
