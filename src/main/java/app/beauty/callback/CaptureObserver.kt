package app.beauty.callback

import android.view.View
import androidx.lifecycle.Observer
import app.guidance.GuidanceManager
import java.io.File

class CaptureObserver<T> constructor(private val controller: BeautyPanel) : Observer<T> {
    override fun onChanged(value: T) {
        // A null file means no capture, and nothing happens.
        if ((value as File?) == null) {
            return
        }
        // A capture while the colors are on screen drops the pending capture guide.
        if (controller.colorList?.visibility == View.VISIBLE) {
            GuidanceManager.removePendingAction("capture")
        }
        // The panel closes after a capture unless auto save is on. Null counts as false.
        if (controller.panelVisible && controller.mMainModel.settingsViewModel.autoSaveLive.value != true) {
            controller.setPanelShown(false)
        }
    }
}
