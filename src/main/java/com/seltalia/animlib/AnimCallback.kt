/*
 * Adapts Animator.AnimatorListener to three abstract hooks that take no Animator. Only
 * onAnimationCancel is left empty, so a subclass overrides it directly to react to a cancel.
 */
package com.seltalia.animlib

import android.animation.Animator

/** An animator listener in short names: start, repeat and end (a cancel counts as neither). */
abstract class AnimCallback : Animator.AnimatorListener {
    abstract fun onAnimStart()

    abstract fun onAnimRepeat()

    abstract fun onAnimEnd()

    override fun onAnimationStart(animation: Animator) = onAnimStart()

    override fun onAnimationRepeat(animation: Animator) = onAnimRepeat()

    override fun onAnimationEnd(animation: Animator) = onAnimEnd()

    override fun onAnimationCancel(animation: Animator) {}
}
