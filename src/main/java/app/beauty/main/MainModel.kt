/*
 * Holds one instance of each camera-screen controller and passes this model to every constructor
 * so they can reach one another through it. The properties are built in declaration order, so a
 * constructor that reads another property sees it only if that property is declared above;
 * beautyPanel relies on this. cameraModule starts null and is assigned from outside.
 */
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

    var cameraModule: CameraModule? = null

    val shareHelper = ShareHelper(this)
    val ratioController = RatioController(this)
    val settingsViewModel = SettingsViewModel(this)
    val beautyEffectController = BeautyEffectController(this)
    val storageViewModel = StorageViewModel(this)
    val photoProcessPresenter = PhotoProcessPresenter(this)
    /**
     * Must stay below beautyEffectController, because BeautyPanel's constructor reads beautyEffectController's data list
     * while building its groups.
     */
    val beautyPanel = BeautyPanel(this)
    val filterPanelController = FilterPanelController(this)
    val framePanelController = FramePanelController(this)
}
