package app.camera.viewfinder

import app.beauty.main.MainModel
import app.log.Logger
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.unity.CameraCaptureListener
import us.renbenix.unityperface.api.CalleeByUnity

class ViewFinderCaptureListener(val fragment: ViewFinderFragment, val viewModel: MainModel) : CameraCaptureListener {
    override fun onCaptureStart() {}

    override fun onCaptureEnd(capture: CalleeByUnity.HDCameraSessionResult?) {
        Logger.d("CalleeByUnity onCaptureEnd")
        // A null result leaves the photo presenter untouched.
        capture?.run {
            val presenter = viewModel.photoProcessPresenter
            presenter.result.width = OutputWidth
            presenter.result.height = OutputHeight
            presenter.result.imagePath = fragment.context?.getExternalFilesDir(null)?.absolutePath + "/temp_output_photo"
            // The photo is marked processed before any save is posted.
            presenter.processed = true
            // The save is posted only with auto-save on. Nothing is posted if the fragment has no
            // view.
            if (fragment.viewModel?.settingsViewModel?.autoSaveLive?.value == true) {
                fragment.view?.post(PreviewStartRunnable(presenter))
            }
        }
    }
}
