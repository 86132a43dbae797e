/*
 * Sets the wait screen's alpha from the animated value and hides the screen once it reaches zero,
 * but only when hideWhenFaded is set.
 */
package app.audio

import android.animation.ValueAnimator
import com.pellania.audiospeedchanger.MainActivity

class PleaseWaitFadeListener(private val activity: MainActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val a = activity
        val v = animation.animatedValue as Float
        a.pleaseWaitScreen.alpha = v
        if (v == 0f && a.hideWhenFaded) {
            ViewUtilsKt.hideView(a.pleaseWaitScreen)
        }
    }
}
