package app.beauty.popup

import android.widget.CompoundButton
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class AutoSaveSwitchListener(val popup : SettingsPopup) : CompoundButton.OnCheckedChangeListener {

    @Instrumented
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked)
        // A state already matching mirrorLive is ignored, so the flip below only runs when switch
        // and mirrorLive disagree.
        if (isChecked==popup.viewModel?.settingsViewModel?.mirrorLive?.value)
            return
        popup.viewModel?.shareHelper?.apply {
            mainViewModel.settingsViewModel.mirrorLive.value = !mainViewModel.settingsViewModel.mirrorLive.value!!

        }
    }
}
