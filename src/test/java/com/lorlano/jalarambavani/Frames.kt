/*
 * Test helpers that step the main looper in 16 ms frames after pausing the choreographer.
 */
package com.lorlano.jalarambavani

import android.os.Looper
import android.view.View
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Runs the main looper frame by frame: the clock moves only here, and one frame each step. */
fun pauseFrames() = ShadowChoreographer.setPaused(true)

/**
 * Steps ms/16 + 1 frames: idle(1000) runs 63 frames, or 1008 ms, and idle(0) runs one frame.
 */
fun idle(ms: Long) = repeat((ms / 16).toInt() + 1) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
}

/** A dialog's buttons act once its window has drawn, on the next frame. */
fun View.press() {
    performClick()
    idle(0)
}
