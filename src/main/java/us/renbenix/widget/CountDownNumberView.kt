/*
 * Shows a countdown as a series of digits, one per second, each popping in and fading out. It
 * reports progress through a LiveData status and a one-shot listener. setNumber fixes the starting
 * value, and startCountDown launches a coroutine that waits a second and then animates the current
 * digit on the main thread. cancelCountDown stops both the coroutine and the shared animator. The
 * view hides itself after each digit, so it is visible only while a digit animates.
 */
package us.renbenix.widget

import androidx.lifecycle.MutableLiveData
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CountDownNumberView : TextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Starting value of the count; a value of zero or below makes startCountDown fire the listener
     * at once without any status change.
     */
    private var number: Int = 0

    /**
     * Receives STATUS_START, STATUS_FINISH or STATUS_CANCEL; its value is assigned directly, so
     * every write must happen on the main thread.
     */
    val countDownStatus = MutableLiveData<Int>()

    companion object {

        const val STATUS_START = 1

        const val STATUS_FINISH = 2

        const val STATUS_CANCEL = 3
    }

    private var listener: OnCountDownListener? = null

    private var countDownJob: Job? = null

    /**
     * Built once on first use and reused for every digit.
     */
    private var set: AnimatorSet? = null

    fun setNumber(num: Int) {
        number = num
    }

    fun cancelCountDown() {
        if (countDownJob != null && countDownJob?.isCancelled == false) {
            countDownJob?.cancel()
        }

        // Cancelling a running set also runs onAnimationEnd, which clears the text and hides the
        // view.
        set?.cancel()
        countDownStatus.value = STATUS_CANCEL
    }

    fun setOnCountDownListener(listener: OnCountDownListener) {
        this.listener = listener
    }

    fun startCountDown() {
        // A second call while a countdown is still running cancels it instead of restarting it, so
        // this method acts as a toggle.
        if (countDownJob != null && countDownJob?.isCompleted == false) {
            cancelCountDown()
            return
        }
        if (number <= 0) {
            listener?.onCountDown()
            return
        }

        countDownStatus.value = STATUS_START
        countDownJob = CoroutineScope(Dispatchers.Default).launch {
            // With number 3, "3" appears after 1 s, "2" after 2 s and "1" after 3 s; only then
            // does the listener fire and the status become FINISH.
            for (index in number downTo 1) {
                delay(1000)
                withContext(Dispatchers.Main) {
                    animateNumber(index)
                    // If the view was hidden, cancelCountDown cancels this job, so the next delay
                    // throws cancellation and the loop ends; the return itself only leaves the
                    // withContext block.
                    if (visibility != View.VISIBLE) {
                        cancelCountDown()
                        countDownStatus.value = STATUS_CANCEL
                        return@withContext
                    }
                    if (index == 1) {
                        listener?.onCountDown()
                        countDownStatus.value = STATUS_FINISH
                    }
                }
            }
        }
    }

    fun showNumber() {
        // Only zero is skipped; negative values are still shown.
        if (number == 0) {
            return
        }
        animateNumber(number)
    }

    /**
     * Each digit fades to transparent while growing to 1.4x over 300 ms, and the end handler
     * resets scale and alpha so the next start begins at full size and opacity.
     */
    private fun animateNumber(num: Int) {
        text = num.toString()
        if (set == null) {
            val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
            val scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.4f)
            val scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.4f)
            val animatorListener = object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    setText("")
                    visibility = View.GONE
                    scaleX = 1f
                    scaleY = 1f
                    alpha = 1f
                }
            }
            set = AnimatorSet().apply {
                duration = 300
                playTogether(alphaAnim, scaleYAnim, scaleXAnim)
                addListener(animatorListener)
            }
        }
        set?.start()
    }

    /**
     * Called when the count reaches 1, or immediately when startCountDown runs with a number of
     * zero or below.
     */
    interface OnCountDownListener {

        fun onCountDown()
    }
}
