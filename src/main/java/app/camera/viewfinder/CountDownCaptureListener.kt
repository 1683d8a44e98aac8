/*
 * Runs when the countdown view calls onCountDown, and drives the capture. It may flash the screen
 * white, clears capturingLiveData, then either posts a placeholder file in screenshot mode or
 * configures and fires the CameraX ImageCapture use case. Before takePicture writes into the raw
 * photo directory, rotation is pinned to ROTATION_0 and the target aspect ratio is set to the
 * module ratio with the smaller side first. Afterwards it turns off unityViewFinder rendering.
 * When auto save is on, it also plays the save Lottie animation, but only if the previous one has
 * finished.
 */
package app.camera.viewfinder

import android.util.Rational
import android.view.Surface
import androidx.camera.core.ImageCapture
import app.beauty.main.MainModel
import app.beauty.callback.AnimationFlagListener
import app.storage.RawPhotoStorage
import app.log.Logger
import java.io.File
import us.renbenix.perface.R
import us.renbenix.perface.develop.DevelopFragment
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.FlashWhiteView
import us.renbenix.widget.CountDownNumberView

class CountDownCaptureListener(
    private val fragment: ViewFinderFragment,
    private val viewModel: MainModel
) : CountDownNumberView.OnCountDownListener {

    override fun onCountDown() {
        // The white flash happens only for the front camera with fill light on. A null LiveData
        // value counts as off.
        if (viewModel.settingsViewModel.frontCameraLive.value == true
            && viewModel.settingsViewModel.fillLightLive.value == true) {
            val flashWhiteView = fragment.view!!.findViewById<FlashWhiteView>(R.id.flashWhiteView)
            flashWhiteView.showFlash()
        }

        viewModel.storageViewModel.capturingLiveData.value = false

        if (DevelopFragment.useScreenShotCapture) {
            //模拟文件保存
            viewModel.storageViewModel.fileLiveData.value = File("no-file")
        } else {
            viewModel.storageViewModel.mainModel.cameraModule?.let { cameraModule ->
                // 目标旋转固定为 0
                val rotationUseCase = cameraModule.imageCaptureUseCase
                if (rotationUseCase != null) {
                    val oldRotation = rotationUseCase.useCaseConfig.getTargetRotation(-1)
                    // Any value other than ROTATION_0, including the -1 returned when no rotation
                    // is set, triggers the update.
                    if (oldRotation == -1 || oldRotation != Surface.ROTATION_0) {
                        rotationUseCase.setTargetRotation(Surface.ROTATION_0)
                    }
                }

                // Examples: ratio 4/3 gives width 4 and height 3, so target 3/4. Ratio 3/4 gives
                // width 4 and height 3, so target 3/4 as well. Ratio 1/1 stays 1/1.
                val width = if (cameraModule.aspectRatio.toFloat() > 1) cameraModule.aspectRatio.numerator else cameraModule.aspectRatio.denominator
                val height = if (cameraModule.aspectRatio.toFloat() < 1) cameraModule.aspectRatio.numerator else cameraModule.aspectRatio.denominator
                val targetRatio = Rational(height, width)
                val ratioUseCase = cameraModule.imageCaptureUseCase
                // The ratio is set only when it differs from the configured value. A null
                // configured value always counts as different.
                if (ratioUseCase != null && targetRatio != ratioUseCase.useCaseConfig.getTargetAspectRatio(null)) {
                    ratioUseCase.setTargetAspectRatio(targetRatio)
                }
                Logger.d("XCameraModule", "takePicture rotation=0, targetRotation=0_ROTATION_0, targetRatio=$targetRatio")
                cameraModule.imageCaptureUseCase?.also {
                    // fileNamer is cast to RawPhotoStorage. The photo goes into rawPhotoDir under
                    // a newly generated name, and the result is reported to captureListener.
                    val rawPhotoStorage = cameraModule.fileNamer as RawPhotoStorage
                    it.takePicture(File(rawPhotoStorage.rawPhotoDir, rawPhotoStorage.newPhotoName()), cameraModule.captureListener, ImageCapture.Metadata())
                }
            }
        }

        // Rendering is turned off in both the screenshot path and the camera path.
        fragment.unityViewFinder.renderEnable = false
        // 播放保存动画
        if (viewModel.settingsViewModel.autoSaveLive.value == true) {
            val framePanelController = viewModel.framePanelController
            // animationFinished works as a guard, so a save animation that is still running is not
            // restarted. The flag is cleared here, and the controller is passed to the
            // AnimationFlagListener added below.
            if (framePanelController.animationFinished) {
                framePanelController.animationFinished = false
                // darkMode selects which Lottie asset plays.
                val animation = if (framePanelController.darkMode) "lottie_save_dark.json" else "lottie_save_light.json"
                framePanelController.lottieView?.setAnimation(animation)
                framePanelController.lottieView?.addAnimatorListener(AnimationFlagListener(framePanelController))
                framePanelController.lottieView?.playAnimation()
            }
        }
    }

}
