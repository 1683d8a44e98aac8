package app.camera.viewfinder

import app.beauty.main.MainModel
import app.camera.CameraModule
import us.renbenix.perface.ui.fragment.ViewFinderFragment

/**
 * Camera listener tied to the view finder fragment. viewModel is not stored.
 */
class CameraStateCallback(
    val fragment: ViewFinderFragment,
    viewModel: MainModel
) : CameraModule.Listener
