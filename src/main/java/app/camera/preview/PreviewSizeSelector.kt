/*
 * Builds, once per process, the list of preview aspect ratios offered for each camera facing and
 * the output size used for each ratio. populate reads the real screen size and the SurfaceTexture
 * output sizes of the first front and first back camera into frontSizes and backSizes. It then
 * chooses the ratios from the screen shape, and fillSizeMaps matches each ratio to a size.
 * findClosestRatio and fillSizeMaps read the cached size arrays, so they return nothing useful
 * until those arrays are set. All results live in sizeTable.
 */
package app.camera.preview

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.util.DisplayMetrics
import android.util.Rational
import android.util.Size
import android.view.WindowManager

object PreviewSizeSelector {

    /**
     * Stays null until populate sees a front-facing camera, and only the first such camera is
     * kept. backSizes works the same way for back cameras.
     */
    var frontSizes: Array<Size>? = null
    var backSizes: Array<Size>? = null
    /**
     * Ratios are stored as height/width (for example 9/16), and the size maps use the same
     * rationals as keys.
     */
    var sizeTable = PreviewSizeTable()

    fun populate(context: Context) {

        // Once both ratio lists hold entries, later calls reuse the table and do not query the
        // cameras again.
        if (sizeTable.getRatios(false).isNotEmpty() && sizeTable.getRatios(true).isNotEmpty()) {
            return
        }

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics().also {
            windowManager.defaultDisplay.getRealMetrics(it)
        }

        // <metric> get screen height/width rational
        val screenRatio = Rational(metrics.heightPixels, metrics.widthPixels)

        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        manager.cameraIdList.forEach { id ->
            val characteristics = manager.getCameraCharacteristics(id)
            val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
            // The !! throws a NullPointerException for a camera that reports no stream
            // configuration map.
            val sizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                .getOutputSizes(SurfaceTexture::class.java)
            // The when has no else branch, so cameras with a null or external facing are ignored.
            when {
                lensFacing != null && lensFacing == CameraMetadata.LENS_FACING_BACK && backSizes == null -> {
                    backSizes = sizes
                }
                lensFacing != null && lensFacing == CameraMetadata.LENS_FACING_FRONT && frontSizes == null -> {
                    frontSizes = sizes
                }
            }
        }
        // The screen ratio is height/width, so a 2400x1080 display gives 20/9, about 2.22, which
        // is above 16/9 and takes this branch.
        if (screenRatio > PreviewSizeTable.ratio_16_9 ) { // long screen
            // Camera sizes are landscape width/height, so they compare directly with the screen
            // ratio. A 1920x864 size reduces to 20/9 and is stored inverted as 9/20, ahead of 9/16
            // and 3/4.
            findClosestRatio(screenRatio, false)?.let {
                /* closest back camera ratio not exceeding the screen ratio */
                if (it > PreviewSizeTable.ratio_16_9) {
                    // 16/9, 9/16
                    sizeTable.getRatios(false).add(Rational(it.denominator, it.numerator))
                }
            }

            findClosestRatio(screenRatio, true)?.let {
                if (it > PreviewSizeTable.ratio_16_9) {
                    sizeTable.getRatios(true).add(Rational(it.denominator, it.numerator))
                }
            }

            sizeTable.getRatios(false).add(Rational(9, 16))
            sizeTable.getRatios(true).add(Rational(9, 16))
            sizeTable.getRatios(false).add(Rational(3, 4))
            sizeTable.getRatios(true).add(Rational(3, 4))


        } else if (screenRatio > PreviewSizeTable.ratio_4_3) { // long screen
            sizeTable.getRatios(false).add(Rational(9, 16))
            sizeTable.getRatios(true).add(Rational(9, 16))
            sizeTable.getRatios(false).add(Rational(3, 4))
            sizeTable.getRatios(true).add(Rational(3, 4))
        } else {
            sizeTable.getRatios(false).add(Rational(3, 4))
            sizeTable.getRatios(true).add(Rational(3, 4))
        }

        // This must run after the ratio lists are built, because it only fills sizes for ratios
        // already listed.
        fillSizeMaps(true)
        fillSizeMaps(false)
    }


    /**
     * 1280x720 gives 720/1280, which reduces to 9/16 and matches that key. Among the matches, the
     * size with the smallest width is kept. A ratio with no matching size, or a null size array,
     * gets no map entry.
     */
    internal fun fillSizeMaps(usingFrontCamera: Boolean) {
        // <metric> fill sizes by ratio: for each ratio, the smallest-width output size with exactly that (height/width) ratio
        val sizes = if (usingFrontCamera) frontSizes else backSizes
        sizeTable.getRatios(usingFrontCamera).forEach { ratio ->
            var smallestSize: Size? = null
            sizes?.forEach { size ->
                val sizeRatio = Rational(size.height, size.width)
                if (sizeRatio == ratio && (smallestSize == null || smallestSize?.width!! > size.width)) {
                    smallestSize = size
                }
            }

            smallestSize?.apply {
                sizeTable.getSizes(usingFrontCamera).put(ratio, this);
            }
        }
    }

    /**
     * Returns the camera width/height ratio nearest to sourceRatio from below. For a source of
     * 20/9 (2.222), sizes 1920x1080 (1.778, leftover 0.444) and 2340x1080 (13/6, leftover 0.056)
     * give 13/6. Ratios above the source are skipped. On a tie the first one seen wins. The result
     * is null when sizes are null or every ratio exceeds the source.
     */
    internal fun findClosestRatio(sourceRatio: Rational, usingFrontCamera: Boolean): Rational? {
        val sizes = if (usingFrontCamera) frontSizes else backSizes
        var bestRatio: Rational? = null
        var bestLeftovers = Float.MAX_VALUE
        sizes?.forEach { size ->
            val ratio = Rational(size.width, size.height)
            val leftovers = sourceRatio.toFloat() - ratio.toFloat()
            if (leftovers >= 0f && leftovers < bestLeftovers) {
                bestLeftovers = leftovers
                bestRatio = ratio
            }
        }
        return bestRatio
    }
}
