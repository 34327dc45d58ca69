package com.mivarix.nagarikapp.resource.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that shows its image cut to the largest circle that fits the view.
 */
class CircleImageView : AppCompatImageView {
    private val circle = Path()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        // The path is reused on every draw; without the reset, circles from earlier sizes would
        // pile up.
        circle.reset()
        // Radius is half the smaller side: a 200x100 view clips to a circle of radius 50 centred
        // at (100, 50).
        circle.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW)
        canvas.clipPath(circle)
        super.onDraw(canvas)
    }
}
