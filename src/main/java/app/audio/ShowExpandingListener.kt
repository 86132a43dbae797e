/*
 * Grows a view during a ValueAnimator whose value is a Float fraction: alpha equals the fraction
 * and height is targetHeight times it, so 0.5 of 200 gives 100.
 */
package app.audio

import android.animation.ValueAnimator
import android.view.View

class ShowExpandingListener(val view: View, private val targetHeight: Int) : ValueAnimator.AnimatorUpdateListener {

    // Animate view alpha and height together
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedFraction = animation.animatedValue as Float
        val newHeight: Int = (targetHeight * animatedFraction).toInt()
        view.alpha = animatedFraction
        view.layoutParams.height = newHeight
        view.requestLayout()
    }
}
