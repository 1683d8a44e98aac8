/*
 * Count-down listener whose onCountDown callback is empty and does nothing.
 */
package app.camera2

import us.renbenix.widget.CountDownNumberView

internal class CountDownFinishListener : CountDownNumberView.OnCountDownListener {

    override fun onCountDown() {}
}
