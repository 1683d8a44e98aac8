package us.renbenix.cameramodule.viewfinder

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import app.lib.camera.preview.CameraTextureView

class TextureViewFinder : TextureView, CameraTextureView {

    /**
     * A zero in either field means no ratio, so onMeasure uses the full spec size.
     */
    private var ratioWidth = 0
    private var ratioHeight = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters. Note that the actual sizes of parameters don't matter, that
     * is, calling setTextureSize(2, 3) and setTextureSize(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    override fun setTextureSize(width: Int, height: Int) {
        // Zero is allowed and clears the ratio.
        require(!(width < 0 || height < 0)) { "Size cannot be negative." }
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height)
        } else {
            // Fits the largest box of the ratio inside the spec. Example: ratio 4:3 in 1080x1920
            // gives 1080 < 2560, so the result is 1080x810. Integer division truncates.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }

    override fun setRotationDegree(degree: Int) {

    }


    override fun setIsFrontCamera(isFrontCamera: Boolean) {

    }
}
