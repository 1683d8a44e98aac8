package app.widget.anim

import kotlinx.coroutines.delay
import us.renbenix.widget.CountDownNumberView

internal suspend fun countDownCoroutine(countDownView: CountDownNumberView) {
    // One step per second from number down to 1; below 1 it finishes at once.
    for (number in countDownView.number downTo 1) {

        countDownView.animateNumberOf(number)

        delay(1000)
    }
    countDownView.countDownStatus.b(2)
    countDownView.listener?.onCountDownFinish()
}
