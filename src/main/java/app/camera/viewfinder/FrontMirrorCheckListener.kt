/*
 * One shared checked-change listener that reports each toggle to the analytics agent and then
 * copies the checked state into the front-mirror setting.
 */
package app.camera.viewfinder

import android.widget.CompoundButton
import app.settings.CameraSettings
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

object FrontMirrorCheckListener : CompoundButton.OnCheckedChangeListener {
    @Instrumented
    override fun onCheckedChanged(v: CompoundButton?, isChecked: Boolean) {
        VdsAgent.onCheckedChanged(this, v, isChecked)
        // The setting is written only when it differs, and a null setting counts as different, so
        // it is overwritten.
        if (CameraSettings.frontMirror.value != isChecked) {
            CameraSettings.frontMirror.value = isChecked
        }
    }
}
