package app.camera.viewfinder

import a.d.b.H
import a.d.b.La
import a.d.b.Na
import a.d.b.Qa
import a.d.b.lb
import android.util.Log
import android.util.Rational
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

/**
 * Runs when the countdown finishes. It fires the optional white flash, then captures (or posts a
 * "no-file" File in screenshot mode), then stops rendering and plays the save animation.
 */
class CountDownCaptureListener(
    private val fragment: ViewFinderFragment,
    private val viewModel: MainModel
) : CountDownNumberView.OnCountDownListener {

    override fun onCountDownEnd() {
        // Both flags must be exactly true; a null LiveData value counts as off.
        if (viewModel.frameController.flashEnabled.value == true
            && viewModel.frameController.flashWhiteShown.value == true) {
            // view!! throws if the fragment's view is gone by the time the countdown ends.
            val flashWhiteView = fragment.view!!.findViewById<FlashWhiteView>(R.id.flashWhiteView)
            flashWhiteView.showFlash()
        }

        viewModel.menuController.confirmedLiveData.b(false)

        // In screenshot capture mode no camera capture runs; fileLiveData receives File("no-file")
        // directly.
        if (DevelopFragment.useScreenShotCapture) {
            //模拟文件保存
            viewModel.menuController.fileLiveData.b(File("no-file"))
        } else {
            // With no camera module nothing is captured, but rendering is still stopped and the
            // animation may still play below.
            viewModel.menuController.mainModel.cameraModule?.let { cameraModule ->
                // 目标旋转固定为 0
                val rotationUseCase = cameraModule.imageCaptureUseCase
                if (rotationUseCase != null) {
                    val oldRotation = (rotationUseCase.f as Qa).b(-1)
                    // Equivalent to oldRotation != 0, so -1 also forces the rewrite to 0.
                    if (oldRotation == -1 || oldRotation != 0) {
                        rotationUseCase.u.a_5.b_4.put(Qa.b, 0)
                        updateUseCaseConfig(rotationUseCase)
                    }
                }

                // Width takes the larger term and height the smaller. For 4/3 or 3/4 both give
                // Rational(3, 4), so the target is never above 1.
                val width = if (cameraModule.aspectRatio.toFloat() > 1) cameraModule.aspectRatio.numerator else cameraModule.aspectRatio.denominator
                val height = if (cameraModule.aspectRatio.toFloat() < 1) cameraModule.aspectRatio.numerator else cameraModule.aspectRatio.denominator
                val targetRatio = Rational(height, width)
                val ratioUseCase = cameraModule.imageCaptureUseCase
                // The config is rebuilt only when the ratio differs, so repeated shots at one
                // ratio skip the rebuild.
                if (ratioUseCase != null && targetRatio != (ratioUseCase.f as Qa).a(null as Rational?)) {
                    ratioUseCase.u.a_5.b_4.put(Qa.a_5, targetRatio)
                    updateUseCaseConfig(ratioUseCase)
                }
                Logger.log("XCameraModule", "takePicture rotation=0, targetRotation=0_ROTATION_0, targetRatio=$targetRatio")
                cameraModule.imageCaptureUseCase?.also {
                    // Throws ClassCastException if fileNamer is not a RawPhotoStorage. Each shot
                    // gets a fresh name in rawPhotoDir.
                    val rawPhotoStorage = cameraModule.fileNamer as RawPhotoStorage
                    it.a(File(rawPhotoStorage.rawPhotoDir, rawPhotoStorage.newPhotoName()), cameraModule.captureListener, La.i_2)
                }
            }
        }

        // Runs on every path, including screenshot mode and a null camera module.
        fragment.unityViewFinder.setRenderEnable(false)
        // 播放保存动画
        if (viewModel.frameController.saveReady.value == true) {
            val shutterController = viewModel.shutterController
            if (shutterController.saveAnimationPending) {
                // The flag is cleared before the animation starts, so one pending save plays at
                // most once.
                shutterController.saveAnimationPending = false
                val animation = if (shutterController.isDarkMode) "lottie_save_dark.json" else "lottie_save_light.json"
                shutterController.saveAnimationView?.setAnimation(animation)
                shutterController.saveAnimationView?.a(AnimationFlagListener(shutterController))
                shutterController.saveAnimationView?.h()
            }
        }
    }

    // 用构建器中的选项合并默认配置，刷新拍照用例的配置
    private fun updateUseCaseConfig(useCase: La) {
        val config = useCase.u.build()
        val defaultBuilder = useCase.a(config.a(null as H.c_2?))
        // With no defaults, the built user config is used unchanged.
        if (defaultBuilder == null) {
            Log.w("UseCase", "No default configuration available. Relying solely on user-supplied options.")
            useCase.f = config
        } else {
            // User options overwrite default options with the same key. Defaults the user did not
            // set survive.
            for (option in config.a()) {
                (defaultBuilder.a() as lb).b_4.put(option, config.b(option))
            }
            useCase.f = defaultBuilder.build()
        }
        // x_2 is the same object as f; the cast throws if the built config is not an Na.
        useCase.x_2 = useCase.f as Na
    }

}
