package com.mivarix.nagarikapp.resource.animation

import android.animation.AnimatorSet
import android.view.View

/**
 * An animation of one view: prepare adds the animators for the target to animatorAgent.
 */
abstract class BaseViewAnimator {
    /**
     * Each animator starts with its own empty set for prepare to fill.
     */
    var animatorAgent: AnimatorSet? = AnimatorSet()

    abstract fun prepare(target: View)
}
