/*
 * Holds the CameraX state for one viewfinder: the preview, capture and optional analysis use
 * cases, the face detector settings and two single-thread executors that put work in order.
 * Binding and camera switches are queued on cameraExecutor, where UseCaseCreator builds and binds
 * the use cases and then records the lifecycle owner. Detector init and per-frame detection both
 * run on analysisExecutor, and init is queued first from the constructor. PreviewOutputListener
 * writes textureRatio and cameraOrientation back here, and FaceDetectTask reads them to crop or
 * pad each frame with cutToTargetRatio or fillToTargetRatio.
 */
package app.camera

import android.content.Context
import android.util.Rational
import android.util.Size
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview as PreviewUseCase
import androidx.lifecycle.LifecycleOwner
import app.lib.camera.preview.CameraTextureView
import app.facedetect.FaceDetector
import app.facedetect.facepp.FacePPDetector
import app.log.Logger
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Suppress("DEPRECATION", "CAST_NEVER_SUCCEEDS")
class CameraModule constructor(
        val context: Context,
        val viewFinder: CameraTextureView,
        val fileNamer: FileNamer,
        val faceDetector: FaceDetector?,
        var facing: CameraFacing,
        var aspectRatio: Rational,
        val cutToRatio: Boolean,
        val useSmallResolution: Boolean,
        val frontResolutions: HashMap<Rational, Size>?,
        val backResolutions: HashMap<Rational, Size>?
) : CameraApi {

    /**
     * These four stay null until UseCaseCreator has run on cameraExecutor, so callers reach them
     * through safe calls.
     */
    var previewUseCase: PreviewUseCase? = null
    var imageCaptureUseCase: ImageCapture? = null
    var imageAnalysisUseCase: ImageAnalysis? = null
    var lifecycleOwner: LifecycleOwner? = null
    /**
     * Width:height of the latest preview texture, set by PreviewOutputListener; while null,
     * FaceDetectTask drops every frame.
     */
    var textureRatio: Rational? = null
    /**
     * FaceDetectTask casts this to CameraStateCallback, so any listener set here must be one.
     */
    var listener: Listener? = null
    var photoCallback: Preview? = null

    /**
     * One thread means frames are detected one at a time and strictly after the DetectorInitTask
     * queued in init.
     */
    val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    var detectorReady = false
    /**
     * -1 is the initial, not-yet-known value; resetFaceDetectorRotation does nothing while
     * deviceOrientation is still -1.
     */
    var cameraOrientation = -1
    var deviceOrientation = -1


    val captureListener: ImageCapture.OnImageSavedListener

    /**
     * Gets the photo file of each capture.
     */
    interface Preview {
        fun onImageSaved(file: File)

        fun onError(message: String?, cause: Throwable?)
    }

    interface Listener {

    }

    init {
        // This is queued before any use case exists, so detector init precedes every
        // FaceDetectTask on this executor.
        analysisExecutor.execute(DetectorInitTask(this))

        captureListener = ImageCaptureListener(this)
    }

    override fun setTorch(on: Boolean) {
        // Has no effect until UseCaseCreator has set previewUseCase.
        previewUseCase?.enableTorch(on)
    }

    fun onAspectRatioChanged() {

    }

    /**
     * Crops a one-byte-per-pixel buffer around its centre to targetRatio and returns the new
     * buffer with its size; a buffer already at that ratio is returned unchanged.
     */
    fun cutToTargetRatio(data: ByteArray, width: Int, height: Int, targetRatio: Rational): SizedArray {
        val ratio = Rational(width, height)
        Logger.d("start cutToTargetRatio, sourceWidth=$width, sourceHeight=$height, targetRatio=$targetRatio")
        // Source is taller than the target, so rows are removed: 640x480 with target 16/9 keeps
        // round(640/1.778)=360 rows, skipping (480-360)/2=60 at the top.
        if (ratio < targetRatio) {
            val cutHeight = Math.round(width / targetRatio.toFloat())
            val newData = ByteArray(width * cutHeight)
            for (i in newData.indices) {
                // Output byte i maps to the same position shifted down by the skipped rows times
                // the row width.
                newData[i] = data[i + (height - cutHeight) / 2 * width]
            }
            return SizedArray(newData, width, cutHeight)
        } else if (ratio > targetRatio) {
            // Source is wider, so columns are removed: 640x480 with target 1/1 keeps 480 columns,
            // starting (640-480)/2=80 columns in.
            val cutWidth = Math.round(height * targetRatio.toFloat())
            val newData = ByteArray(cutWidth * height)
            for (i in newData.indices) {
                // Row is i/cutWidth and column is i%cutWidth, plus the left offset, inside the
                // full-width source.
                newData[i] = data[i / cutWidth * width + (width - cutWidth) / 2 + i % cutWidth]
            }
            return SizedArray(newData, cutWidth, height)
        } else {
            return SizedArray(data, width, height)
        }
    }

    /**
     * Pads a narrow buffer with zero columns on both sides up to targetRatio; a source already at
     * the target or wider is returned unchanged.
     */
    fun fillToTargetRatio(data: ByteArray, width: Int, height: Int, targetRatio: Rational): SizedArray {
        val ratio = Rational(width, height)
        Logger.d("start fillToTargetRatio, sourceWidth=$width, sourceHeight=$height, targetRatio=$targetRatio")
        if (ratio < targetRatio) {
            val paddedWidth = Math.round(targetRatio.toFloat() * height)
            val newData = ByteArray(paddedWidth * height)
            for ((i, _) in newData.withIndex()) {
                val index = i % paddedWidth
                // For 360x640 with target 3/4, paddedWidth is 480; columns 0-59 and 420-479 are
                // zero and columns 60-419 come from source column index-60.
                if (index < (paddedWidth - width) / 2 || index >= (paddedWidth + width) / 2) {
                    newData[i] = 0
                } else {
                    newData[i] = data[(index - (paddedWidth - width) / 2) + (i / paddedWidth) * width]
                }
            }
            return SizedArray(newData, paddedWidth, height)
        } else {
            return SizedArray(data, width, height)
        }
    }


    data class SizedArray(val array: ByteArray, val width: Int, val height: Int)


    fun resetFaceDetectorRotation() {
        if (deviceOrientation != -1) {
            val faceRotation = CameraUtils.faceRotation(facing == CameraFacing.FRONT, deviceOrientation, cameraOrientation)
            (faceDetector as FacePPDetector?)?.let {
                val config = it.config
                config.rotation = faceRotation
                it.config = config
            }
            Logger.d("resetFaceDetectorRotation, ${"facing=$facing, "}${"roundedDeviceOrientation=$deviceOrientation, "}${"cameraOrientation=$cameraOrientation, "}${"faceRotation=$faceRotation"}")
        }
    }

    override fun bindToLifecycle(lifecycleOwner: LifecycleOwner) {

        // Returns at once; the use cases are built and bound later on cameraExecutor.
        cameraExecutor.execute(UseCaseCreator(this,lifecycleOwner))
    }

    override fun switchCamera(ratio: Rational): Boolean {

        val destination = when (facing) {
            CameraFacing.FRONT -> CameraFacing.BACK
            CameraFacing.BACK -> CameraFacing.FRONT
        }

        // When CameraX has no camera with the opposite lens, this returns false and leaves facing
        // unchanged.
        val switchable = CameraX.getCameraWithLensFacing(destination.lensFacing) != null

        if (switchable) {
            // True only means the switch was queued; it takes effect when the task runs on
            // cameraExecutor.
            cameraExecutor.execute(SwitchCameraTask(this, ratio, destination))
        }

        return switchable
    }

}
