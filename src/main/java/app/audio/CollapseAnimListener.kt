/*
 * Fades and shrinks a view from one animated float, dropping it from layout at zero.
 */
package app.audio

import android.animation.ValueAnimator
import android.view.View

class CollapseAnimListener(
    private val view: View,
    private val maxHeight: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val v = animation.animatedValue as Float
        view.alpha = v
        // With maxHeight 200, a value of 0.25 gives height 50.
        view.layoutParams.height = (maxHeight * v).toInt()
        view.requestLayout()
        if (v == 0f) view.visibility = View.GONE
    }
}
