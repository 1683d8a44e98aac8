/*
 * Copies the developer screen's check boxes into DevelopFragment's static switches.
 */
package unnamed

import android.widget.CompoundButton
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import us.renbenix.perface.develop.DevelopFragment

/**
 * The developer screen's check boxes, one listener each: kind 0 sets useFaceCut, 1
 * useFaceResolution and 2 useScreenShotCapture to the box's state.
 */
class CheckedChangeListeners private constructor(private val kind: Int) : CompoundButton.OnCheckedChangeListener {

    /**
     * The constructor is private, so only these three shared instances exist. Boxes that share one
     * set the same switch, and the last change wins.
     */
    companion object {
        val faceCut = CheckedChangeListeners(0)
        val faceResolution = CheckedChangeListeners(1)
        val screenShot = CheckedChangeListeners(2)
    }

    @Instrumented
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The change is reported to VdsAgent before the switch is set.
        VdsAgent.onCheckedChanged(this, buttonView, isChecked)
        when (kind) {
            0 -> DevelopFragment.useFaceCut = isChecked
            1 -> DevelopFragment.useFaceResolution = isChecked
            2 -> DevelopFragment.useScreenShotCapture = isChecked
        }
    }
}
