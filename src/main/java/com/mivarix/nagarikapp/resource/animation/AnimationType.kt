/*
 * Maps each animation enum entry to an animator class and reflectively builds a fresh instance on
 * every getAnimator call.
 */
package com.mivarix.nagarikapp.resource.animation

enum class AnimationType(private val animatorClazz: Class<*>) {
    FadeIn(FadeInAnimator::class.java);


    fun getAnimator(): BaseViewAnimator {
        try {
            return animatorClazz.newInstance() as BaseViewAnimator
        } catch (e: Exception) {
        }
        throw Error("Can not init animatorClazz instance")
    }
}
