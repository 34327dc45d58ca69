/*
 * Animator subclass whose prepare needs the inherited animatorAgent set beforehand, or the !!
 * throws.
 */
package com.mivarix.nagarikapp.resource.animation

import android.view.View

class FadeInAnimator : BaseViewAnimator() {
    override fun prepare(target: View) {
        this.animatorAgent!!.playTogether()
    }
}
