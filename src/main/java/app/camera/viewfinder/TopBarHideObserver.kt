package app.camera.viewfinder

import androidx.lifecycle.Observer
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.CameraTopBarView
import java.io.File

class TopBarHideObserver<T>(val fragment: ViewFinderFragment) : Observer<T> {
    override fun onChanged(value: T?) {
        // The cast throws if a non-null value is not a File.
        val file = value as File?
        val autoSave = fragment.viewModel?.settingsViewModel?.autoSaveLive?.value
        // Fade only for a non-null file when auto-save is not on. Null counts as off.
        if (autoSave != true && file != null) {
            fragment.view!!.findViewById<CameraTopBarView>(R.id.topBarView).fadeOut()
        }
    }
}
