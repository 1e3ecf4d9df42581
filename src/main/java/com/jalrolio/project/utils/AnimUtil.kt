package com.jalrolio.project.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

/**
 * A float ValueAnimator: setValueAnimator(from, to, ms), listeners, then startAnimator().
 */
class AnimUtil {

    private var valueAnimator: ValueAnimator? = null

    fun setValueAnimator(from: Float, to: Float, duration: Long): AnimUtil {
        valueAnimator = ValueAnimator.ofFloat(from, to).setDuration(duration)
        return this
    }

    fun addUpdateListener(updateListener: UpdateListener): AnimUtil {
        valueAnimator?.addUpdateListener { animation -> updateListener.progress(animation.animatedValue as Float) }
        return this
    }

    fun addEndListener(endListener: EndListener): AnimUtil {
        valueAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                endListener.endUpdate(animation)
            }
        })
        return this
    }

    fun startAnimator() {
        valueAnimator?.start()
    }

    interface UpdateListener {
        fun progress(progress: Float)
    }

    interface EndListener {
        fun endUpdate(animator: Animator)
    }
}
