/*
 * Supplies the session descriptors that the Unity side reads, built from the view finder's
 * texture, rotation, ratio and front-mirror state. The capture getter also has side effects: it
 * stamps the photo presenter's result with orientation, time and location. It then starts a
 * screenshot or file capture at 1.5 times the texture size and returns that call's result.
 */
package app.camera.viewfinder

import app.beauty.main.MainModel
import app.location.LocationHelper
import app.beauty.callback.SettingsViewModel
import app.log.Logger
import app.settings.CameraSettings
import app.unity.FacesDataMapper
import us.renbenix.perface.develop.DevelopFragment
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.unity.CameraSession
import us.renbenix.unityperface.api.CalleeByUnity

class ViewFinderCameraSession(private val fragment: ViewFinderFragment, private val viewModel: MainModel) : CameraSession {
    /**
     * Rebuilt on each read. Mirror state is 1 for the back camera and 0 for the front, and
     * rotation is the view finder's rotation plus 90, so a rotation of 0 gives 90.
     */
    override val hDCameraSessionResult: CalleeByUnity.HDCameraSessionResult
        get() {
            val isBack = !fragment.unityViewFinder.isFrontCamera()
            val hdValue: CalleeByUnity.HDCameraSessionResult = CalleeByUnity.HDCameraSessionResult()
            hdValue.CameraPressent = 0
            hdValue.MirrorState = if (isBack) 1 else 0
            hdValue.Rotation = (90 + fragment.unityViewFinder.getRotationDegree())
            hdValue.TextureWidth = fragment.unityViewFinder.textureWidth
            hdValue.TextureHeight = fragment.unityViewFinder.textureHeight
            hdValue.InputTextureID = fragment.unityViewFinder.outputTextureId
            hdValue.OutPutTextureID = 0
            hdValue.OffsetY = 0f
            // A square ratio asks for a square output with both sides set to the texture width,
            // e.g. 1080x1080 for a 1080x1920 texture, while other ratios leave both at 0.
            if (fragment.viewModel?.ratioController?.currentRatio == SettingsViewModel.SQUARE_RATIO) {
                hdValue.OutputWidth = (fragment.unityViewFinder.textureWidth)
                hdValue.OutputHeight = (fragment.unityViewFinder.textureWidth)
            } else {
                hdValue.OutputWidth = 0
                hdValue.OutputHeight = 0
            }
            return hdValue
        }

    override val hDCaptureSessionResult: CalleeByUnity.HDCameraSessionResult
        get() {
            Logger.d("getHDCaptureSessionResult")
            // Only an explicit true mirror setting flips, and null counts as off. The capture
            // calls receive 0 to flip and 1 otherwise.
            val flip = fragment.unityViewFinder.isFrontCamera() && CameraSettings.frontMirror.value == true
            val presenter = viewModel.photoProcessPresenter
            presenter.result.rotation = fragment.deviceOrientation
            presenter.result.timeStamp = System.currentTimeMillis()
            val location = LocationHelper.location
            location?.let {
                presenter.result.latitude = it.latitude
                presenter.result.longitude = it.longitude
            }
            // Sizes are truncated after scaling, e.g. 1080x1920 becomes 1620x2880.
            val imageWidth = (fragment.unityViewFinder.textureWidth * 1.5f).toInt()
            val imageHeight = (fragment.unityViewFinder.textureHeight * 1.5f).toInt()
            return if (DevelopFragment.useScreenShotCapture) {
                val orientation = if (fragment.unityViewFinder.isFrontCamera()) {
                    // Unlike flip, a null mirror setting counts as mirrored here, so only an
                    // explicit false with the device at 90 or 270 takes the 270-based branch.
                    if (CameraSettings.frontMirror.value != false || fragment.deviceOrientation != 90 && fragment.deviceOrientation != 270) {
                        90 + fragment.unityViewFinder.getRotationDegree()
                    } else {
                        // Unmirrored front camera in landscape: mirror the detected face points as well
                        fragment.imageSession?.run {
                            transformFaces(fragment.unityViewFinder.getRotationDegree(), false)
                            mirrorFacePoints()
                            fragment.viewModel?.beautyEffectController?.nativeFacesData = FacesDataMapper.toNativeFacesData(this)
                        }
                        270 + fragment.unityViewFinder.getRotationDegree()
                    }
                } else {
                    90 + fragment.unityViewFinder.getRotationDegree()
                }
                fragment.captureScreenShot(if (flip) 0 else 1, orientation, imageWidth, imageHeight)
            } else {
                fragment.captureFile(if (flip) 0 else 1, imageWidth, imageHeight)
            }
        }
}
