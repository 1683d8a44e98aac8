/*
 * Ignores the emitted value and, on every change, resets the settings screen's front-mirror switch
 * from the stored front-mirror setting.
 */
package app.camera.viewfinder

import android.widget.Switch
import androidx.lifecycle.Observer
import app.settings.CameraSettings
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.SettingsFragment

class SettingsMirrorObserver<T>(val fragment: SettingsFragment) : Observer<T> {
    override fun onChanged(value: T?) {
        // A null setting throws here.
        fragment.requireView().findViewById<Switch>(R.id.frontMirrorSwitch).setChecked(CameraSettings.frontMirror.value!!)
    }
}
