/*
 * Drops images from above the top edge to below the bottom edge, one ImageView and one endless
 * ValueAnimator per drawable id. Each animator's update listener places its own image by the
 * animated fraction, and each repeat picks a new column. startAnimation first calls stopAnimation,
 * so restarting never stacks drops, and stopAnimation cancels every animator before removing the
 * views.
 */
package com.lorlano.jalarambavani

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.random.Random

/**
 * Lets images fall from the top to the bottom of the view, each at its own place and pace, again
 * and again until stopAnimation().
 */
class DropAnimationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * New ids take effect on the next startAnimation.
     */
    private var drawableIds = intArrayOf()
    private val animators = ArrayList<Animator>()

    fun setDrawables(vararg ids: Int) {
        drawableIds = ids
    }

    fun startAnimation() {
        stopAnimation()
        drawableIds.forEachIndexed { index, id ->
            val drop = ImageView(context)
            drop.setImageResource(id)
            addView(drop, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            // A fraction of the free width, from 0 to 1, redrawn on every repeat.
            var column = Random.nextFloat()
            val fall = ValueAnimator.ofFloat(0f, 1f)
            // nextLong(3000) gives 0–2999, so each fall takes 3000–5999 ms.
            fall.duration = 3000L + Random.nextLong(3000)
            // Staggered starts: the tenth image begins after 3600 ms.
            fall.startDelay = index * 400L
            fall.repeatCount = ValueAnimator.INFINITE
            fall.interpolator = LinearInterpolator()
            fall.addUpdateListener {
                drop.visibility = VISIBLE
                drop.translationX = column * (width - drop.width)
                // Example: with a 1920 px view and an 80 px image at fraction 0.5, -80 + 0.5 ×
                // 2000 = 920; the fall runs from just above the top to just below the bottom.
                drop.translationY = -drop.height + it.animatedFraction * (height + drop.height)
            }
            fall.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator) {
                    column = Random.nextFloat()
                }
            })
            // Hidden until its fall begins.
            drop.visibility = INVISIBLE
            fall.start()
            animators.add(fall)
        }
    }

    fun stopAnimation() {
        // Cancelling first stops any further update from touching views that are about to be
        // removed.
        animators.forEach { it.cancel() }
        animators.clear()
        removeAllViews()
    }
}
