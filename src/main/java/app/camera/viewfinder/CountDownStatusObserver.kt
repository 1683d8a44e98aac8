/*
 * Starts the countdown view when the observed value is true. On false or null, it cancels the
 * countdown only while the view's countDownStatus is STATUS_START.
 */
package app.camera.viewfinder

import androidx.lifecycle.Observer
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.widget.CountDownNumberView

class CountDownStatusObserver(private val fragment: ViewFinderFragment) : Observer<Boolean> {
    override fun onChanged(capturing: Boolean?) {
        if (true == capturing) {
            fragment.view!!.findViewById<CountDownNumberView>(R.id.countDownText).startCountDown()
        } else {
            val countDownStatus = fragment.view!!.findViewById<CountDownNumberView>(R.id.countDownText).countDownStatus.value
            // A null status or any state other than STATUS_START skips the cancel, so a countdown
            // that is not running is left alone.
            if (countDownStatus != null && CountDownNumberView.STATUS_START == countDownStatus) {
                fragment.view!!.findViewById<CountDownNumberView>(R.id.countDownText).cancelCountDown()
            }
        }
    }
}
