/*
 * Runs a screen change behind a coloured circle drawn on a view added over the activity's window.
 * The setters only store fields, and build() reads them to run one 500 ms ValueAnimator. Each
 * frame blends the colour and sets the circle's radius on the same Cover view. When a spread with
 * an intent ends, the colours travel in that intent's extras, and the next screen reads them with
 * receiveIntent. With shrinkBack set, the cover stays and waitingResume turns true. The caller
 * then runs build() again with type 1 on this same instance, which shrinks that very cover and
 * removes it.
 */
package com.lorlano.jalarambavani

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import kotlin.math.hypot
import kotlin.math.max

/**
 * Switches screens behind a circle drawn over the activity's window. Type 0 spreads the circle from
 * the target until it covers the screen, then starts the given intent; type 1 shrinks the cover
 * back into the target and removes it. The colour goes from the start colour to the end colour.
 */
class ActSwitchAnimTool(private val activity: Activity) {
    /**
     * onAnimationStart comes just before the animator starts, onAnimationUpdate once per frame
     * with the blended colour, and onAnimationEnd after the cover and the intent have been dealt
     * with.
     */
    interface SwitchAnimCallback {
        fun onAnimationStart()
        fun onAnimationUpdate(color: Int)
        fun onAnimationEnd()
    }

    /**
     * 0 means spread, with the radius going 0 to 1; any other value shrinks, with the radius going
     * 1 to 0.
     */
    private var animType = 0
    private var target: View? = null
    private var shrinkBack = false
    private var mColorStart = Color.GRAY
    private var mColorEnd = Color.GRAY
    private var intent: Intent? = null
    private var finishAfterStart = false
    private var callback: SwitchAnimCallback? = null
    /**
     * Set only by a spread that has shrinkBack, or by setIsWaitingResume; this class never clears
     * it, so the caller must reset it.
     */
    private var waitingResume = false
    /**
     * Reused by build(), so a shrink after a spread draws on the overlay the spread left; null
     * once removed.
     */
    private var cover: Cover? = null

    fun setAnimType(type: Int) = apply { animType = type }
    fun target(view: View) = apply { target = view }
    fun setShrinkBack(shrink: Boolean) = apply { shrinkBack = shrink }
    fun setmColorStart(color: Int) = apply { mColorStart = color }
    fun setmColorEnd(color: Int) = apply { mColorEnd = color }
    fun setCustomEndCallBack(endCallback: SwitchAnimCallback) = apply { callback = endCallback }
    fun setIsWaitingResume(waiting: Boolean) = apply { waitingResume = waiting }
    fun isWaitingResume() = waitingResume

    /** The intent started when the spread ends; finish closes this activity then. */
    fun startActivity(intent: Intent, finish: Boolean) = apply {
        this.intent = intent
        finishAfterStart = finish
    }

    /** Takes the colours that the last activity's spread handed on, where there are some. */
    fun receiveIntent(intent: Intent) = apply {
        // The current colours are the defaults, so an intent without these extras changes nothing.
        mColorStart = intent.getIntExtra(COLOR_START, mColorStart)
        mColorEnd = intent.getIntExtra(COLOR_END, mColorEnd)
    }

    fun build() {
        val spread = animType == 0
        // A new cover is added as the decor view's last child, so it draws over the content;
        // reusing an existing one keeps the overlays from stacking.
        val view = cover ?: Cover(activity).also {
            (activity.window.decorView as ViewGroup).addView(it)
            cover = it
        }
        // animatedValue is the radius, while animatedFraction always runs 0 to 1. So both
        // directions blend from the start colour to the end colour; at the halfway point the
        // colour is midway and the radius is 0.5 either way.
        val animator = if (spread) ValueAnimator.ofFloat(0f, 1f) else ValueAnimator.ofFloat(1f, 0f)
        animator.duration = DURATION
        val argb = ArgbEvaluator()
        animator.addUpdateListener {
            view.color = argb.evaluate(it.animatedFraction, mColorStart, mColorEnd) as Int
            view.fraction = it.animatedValue as Float
            view.invalidate()
            callback?.onAnimationUpdate(view.color)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The cover goes at the end of a shrink, or at the end of a spread without
                // shrinkBack; a spread with shrinkBack keeps it for the later shrink.
                if (!spread || !shrinkBack) removeCover()
                if (spread) {
                    intent?.let {
                        // putExtra writes into the caller's own intent object; receiveIntent on
                        // the next screen reads these keys.
                        it.putExtra(COLOR_START, mColorStart).putExtra(COLOR_END, mColorEnd)
                        activity.startActivity(it)
                        // finish comes after startActivity, so the new screen is already requested
                        // when this one closes.
                        if (finishAfterStart) activity.finish()
                    }
                    // The cover stays until the activity resumes and shrinks it back.
                    if (shrinkBack) waitingResume = true
                }
                callback?.onAnimationEnd()
            }
        })
        // Called synchronously; the first update arrives on a later frame.
        callback?.onAnimationStart()
        animator.start()
    }

    private fun removeCover() {
        // The parent may already be null if the view was detached; nulling the field makes the
        // next build() create a fresh cover.
        cover?.let { (it.parent as ViewGroup?)?.removeView(it) }
        cover = null
    }

    /** The circle, centred on the target, whose radius is the fraction of what covers the view. */
    private inner class Cover(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * Reused buffers for window coordinates, so onDraw allocates nothing per frame.
         */
        private val here = IntArray(2)
        private val at = IntArray(2)
        /**
         * Read when the cover is constructed, so it holds the start colour set before build().
         */
        var color = mColorStart
        var fraction = 0f

        override fun onDraw(canvas: Canvas) {
            // Subtracting the cover's own window position puts the target's centre in cover
            // coordinates; without a target, the circle is centred on the cover.
            getLocationInWindow(here)
            var x = width / 2f
            var y = height / 2f
            target?.let {
                it.getLocationInWindow(at)
                x = at[0] - here[0] + it.width / 2f
                y = at[1] - here[1] + it.height / 2f
            }
            // This is the distance to the farthest corner, so a fraction of 1 covers the whole
            // view. Example: a 1080×1920 cover with the centre at (100, 200) gives hypot(980,
            // 1720) ≈ 1979.6.
            val full = hypot(max(x, width - x), max(y, height - y))
            paint.color = color
            canvas.drawCircle(x, y, fraction * full, paint)
        }
    }

    companion object {
        private const val COLOR_START = "ActSwitchAnimTool.colorStart"
        private const val COLOR_END = "ActSwitchAnimTool.colorEnd"
        /**
         * Tests idle 1000 ms to get past one animation.
         */
        private const val DURATION = 500L
    }
}
