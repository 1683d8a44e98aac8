/*
 * Developer menu screen: it inflates its layout, sends three buttons along navigation actions,
 * prints the device's build details and binds three checkboxes to switches kept in the companion
 * object. Those switches belong to the class, not an instance, so they keep their values when this
 * screen is left and rebuilt, and @JvmStatic lets Java callers read and set them as static
 * members.
 */
package us.renbenix.perface.develop

import androidx.navigation.Navigation
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.device.DeviceCompat
import unnamed.CheckedChangeListeners
import us.renbenix.perface.R

class DevelopFragment : Fragment() {

    companion object {
        /**
         * Starts on for any device that DeviceCompat does not report as standard.
         */
        @JvmStatic
        var useFaceCut = !DeviceCompat.isStandard
        /**
         * Starts on only where DeviceCompat.isXiaomiOrHuawei holds.
         */
        @JvmStatic
        var useFaceResolution = DeviceCompat.isXiaomiOrHuawei
        @JvmStatic
        var useScreenShotCapture = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_develop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each button navigates along its navigation action id
        view.findViewById<Button>(R.id.toStickyBarFragment).setOnClickListener(Navigation.createNavigateOnClickListener(R.id.action_develop_to_sticky_bar))
        view.findViewById<Button>(R.id.toCountDownFragment).setOnClickListener(Navigation.createNavigateOnClickListener(R.id.action_develop_to_count_down))
        view.findViewById<Button>(R.id.toTopBarFragment).setOnClickListener(Navigation.createNavigateOnClickListener(R.id.action_develop_to_top_bar))

        // Built again each time the view is created; every entry ends with a space and a line
        // break, so the text shows five lines.
        val info = "Model:" + Build.MODEL + " \n" +
                "Android API:" + Build.VERSION.SDK_INT + " \n" +
                "BRAND:" + Build.BRAND + " \n" +
                "MANUFACTURER:" + Build.MANUFACTURER + " \n" +
                "DISPLAY:" + Build.DISPLAY + " \n"
        view.findViewById<TextView>(R.id.infoText).text = info

        // Each box takes its switch's current value before its listener is attached, so this first
        // assignment fires no listener call.
        view.findViewById<CheckBox>(R.id.useFaceCutCheck).isChecked = useFaceCut
        view.findViewById<CheckBox>(R.id.useFaceCutCheck).setOnCheckedChangeListener(CheckedChangeListeners.faceCut)
        view.findViewById<CheckBox>(R.id.useFaceResolutionCheck).isChecked = useFaceResolution
        view.findViewById<CheckBox>(R.id.useFaceResolutionCheck).setOnCheckedChangeListener(CheckedChangeListeners.faceResolution)
        view.findViewById<CheckBox>(R.id.useScreenShotCaptureCheck).isChecked = useScreenShotCapture
        view.findViewById<CheckBox>(R.id.useScreenShotCaptureCheck).setOnCheckedChangeListener(CheckedChangeListeners.screenShot)
    }

}
