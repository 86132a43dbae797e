/*
 * On each animation frame, the trim-outside button's left margin is set to the animated value, and
 * the buttons container's width is scaled linearly with it.
 */
package app.audio.handlers

import android.animation.ValueAnimator
import android.widget.FrameLayout
import android.widget.ImageButton

class TrimAnimationListener(
	val outsideParams: FrameLayout.LayoutParams,
	val trimOutsideButton: ImageButton,
	val maxMargin: Int,
	val buttsContainerParams: FrameLayout.LayoutParams,
	val startWidth: Int,
	val widthDelta: Int,
	val buttsContainer: FrameLayout
) : ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animator: ValueAnimator) {
		// The width becomes startWidth + widthDelta × progress / maxMargin; with startWidth 100,
		// widthDelta 50, maxMargin 200 and progress 100 it is 125.
		val animProgress = animator.animatedValue as Int
		outsideParams.leftMargin = animProgress
		trimOutsideButton.layoutParams = outsideParams
		// Resize the buttons container along with the margin
		buttsContainerParams.width = (startWidth + widthDelta * (animProgress / (maxMargin * 1.0f))).toInt()
		buttsContainer.layoutParams = buttsContainerParams
	}
}
