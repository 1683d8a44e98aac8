package app.beauty.popup

import android.widget.CompoundButton
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class AutoSaveSwitchListener(val popup : SettingsPopup) : CompoundButton.OnCheckedChangeListener {

    @Instrumented
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked)
        // A state already matching autoSaveLive is ignored, so the flip below only runs when switch
        // and autoSaveLive disagree.
        if (isChecked==popup.viewModel?.settingsViewModel?.autoSaveLive?.value)
            return
        popup.viewModel?.shareHelper?.apply {
            mainViewModel.settingsViewModel.autoSaveLive.value = !mainViewModel.settingsViewModel.autoSaveLive.value!!

        }
    }
}
