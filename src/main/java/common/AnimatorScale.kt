package common

import android.animation.ValueAnimator

/** The process's animator duration scale (0 turns animations off). */
object AnimatorScale {
    fun current(): Double = ValueAnimator.getDurationScale().toDouble()

    fun update(scale: Double) {
        // The setter is hidden from apps' compile-time API.
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, scale.toFloat())
    }
}
