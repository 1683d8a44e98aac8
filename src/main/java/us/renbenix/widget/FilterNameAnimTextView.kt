/*
 * Slides a filter name across the view: it enters from one side, drifts briefly near the center
 * and leaves by the other side while fading out. playAnimation picks one of two cached
 * AnimatorSets by direction and cancels both first, so they never drive alpha and translationX at
 * the same time. The first call always uses right-to-left. Each set is built lazily on first use
 * and reused, so its distances are fixed when it is built.
 */
package us.renbenix.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.exif.ScreenUtil
import app.util.ByteOrderIo

class FilterNameAnimTextView : TextView {

    private var rightToLeftAnimSet: AnimatorSet? = null
    private var leftToRightAnimSet: AnimatorSet? = null

    /**
     * With a screen 1080 px wide, the slide distance is 360 px each way.
     */
    private val slideDistance = ScreenUtil.getScreenWidth(context) / 3f //单位px
    private var firstShow = true //第一次显示滤镜名，需要滑出屏幕

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Direction of travel; LEFT_TO_RIGHT enters from the left offset and exits to the right.
     */
    enum class Direction {
        LEFT_TO_RIGHT, // 左到右
        RIGHT_TO_LEFT  // 右到左
    }

    /**
     * 播放文字滑动动画
     */
    fun playAnimation(derection: Direction) {
        // Cancelling both first stops a half-played slide from fighting the new one over the same
        // properties.
        rightToLeftAnimSet?.cancel()
        leftToRightAnimSet?.cancel()
        // The requested direction is ignored on this first call.
        if (firstShow) {
            firstShow = false
            playRightToLeftAnimation()
            return
        }

        when (derection) {
            Direction.RIGHT_TO_LEFT -> {
                playRightToLeftAnimation()
            }
            Direction.LEFT_TO_RIGHT -> {
                if (leftToRightAnimSet == null) {
                    val animAlphaIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
                        duration = 200
                    }

                    // ObjectAnimator resolves "TranslationX" to setTranslationX, the same as
                    // "translationX".
                    val animSlideIn = ObjectAnimator.ofFloat(this, "TranslationX", -slideDistance, -ByteOrderIo.dp2px(context, 12f).toFloat()).apply {
                        duration = 200
                    }

                    val animDrift = ObjectAnimator.ofFloat(this, "TranslationX", -ByteOrderIo.dp2px(context, 12f).toFloat(), 0f).apply {
                        duration = 1000
                    }

                    // Starts at 0, where the drift ends, so the handoff has no jump only while
                    // these two values match.
                    val animSlideOut = ObjectAnimator.ofFloat(this, "TranslationX", 0f, slideDistance).apply {
                        duration = 200
                        startDelay = 1000
                    }

                    val animAlphaOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
                        duration = 200
                        startDelay = 1000
                    }

                    leftToRightAnimSet = AnimatorSet()
                    // Each before() is relative to animAlphaIn, so animDrift, animSlideOut and animAlphaOut
                    // start at 200 ms. The 1000 ms delays push the exit to 1200 ms. Timeline:
                    // 0–200 ms fade in from -slideDistance to -12dp, 200–1200 ms drift to 0,
                    // 1200–1400 ms slide to +slideDistance and fade out.
                    leftToRightAnimSet?.play(animAlphaIn)?.with(animSlideIn)
                            ?.before(animDrift)
                            ?.before(animSlideOut)
                            ?.before(animAlphaOut)
                }
                // Restarting a finished set replays it from the start values, since each animator
                // was given explicit from and to values.
                leftToRightAnimSet?.start()
            }
        }

    }

    /**
     * Mirror of the left-to-right timeline: from 0 to 200 ms it fades in while moving from
     * +slideDistance to +12 dp, from 200 to 1200 ms it drifts to 0, and from 1200 to 1400 ms it
     * slides to -slideDistance while fading out.
     */
    private fun playRightToLeftAnimation() {
        if (rightToLeftAnimSet == null) {
            val animAlphaIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
                duration = 200
            }

            val animSlideIn = ObjectAnimator.ofFloat(this, "TranslationX", slideDistance, ByteOrderIo.dp2px(context, 12f).toFloat()).apply {
                duration = 200
            }

            val animDrift = ObjectAnimator.ofFloat(this, "TranslationX", ByteOrderIo.dp2px(context, 12f).toFloat(), 0f).apply {
                duration = 1000
            }

            val animSlideOut = ObjectAnimator.ofFloat(this, "TranslationX", 0f, -slideDistance).apply {
                duration = 200
                startDelay = 1000
            }

            val animAlphaOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
                duration = 200
                startDelay = 1000
            }

            rightToLeftAnimSet = AnimatorSet()
            // Every before() hangs off animAlphaIn's builder, so the drift and both exit animators
            // start at 200 ms, and the exit's 1000 ms delay places it after the drift.
            rightToLeftAnimSet?.play(animAlphaIn)?.with(animSlideIn)
                    ?.before(animDrift)?.before(animSlideOut)?.before(animAlphaOut)
        }
        // When the set ends, alpha stays at 0, so the text stays laid out but invisible until the
        // next play.
        rightToLeftAnimSet?.start()
    }
}
