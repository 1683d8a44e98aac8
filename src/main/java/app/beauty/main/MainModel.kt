package app.beauty.main

import androidx.lifecycle.ViewModel
import app.beauty.callback.BeautyEffectController
import app.beauty.callback.BeautyPanel
import app.beauty.callback.FilterPanelController
import app.beauty.callback.FramePanelController
import app.beauty.callback.PhotoProcessPresenter
import app.beauty.callback.RatioController
import app.beauty.callback.SettingsViewModel
import app.beauty.callback.ShareHelper
import app.beauty.callback.StorageViewModel
import app.camera.CameraModule

/**
 * Main Model.
 *
 */
class MainModel : ViewModel() {

    var model: CameraModule? = null

    /**
     * Each controller gets this model at construction, so the fields are built in the order they
     * are declared.
     */
    val beautyEditor = ShareHelper(this)
    val tabController = RatioController(this)
    val frameController = SettingsViewModel(this)
    val beautyStore = BeautyEffectController(this)
    val menuController = StorageViewModel(this)
    val colorController = PhotoProcessPresenter(this)
    /**
     * Must stay below beautyStore, because BeautyPanel's constructor reads beautyStore's data list
     * while building its groups.
     */
    val beautyPanel = BeautyPanel(this)
    val zoomController = FilterPanelController(this)
    val shutterController = FramePanelController(this)
}
