/*
 * A TextureView that sizes itself to the largest box with the texture's aspect ratio that fits the
 * space offered. setTextureSize stores that ratio and requests a new layout. The camera-flag and
 * rotation calls are ignored.
 */
package us.renbenix.perface.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import app.lib.camera.preview.CameraTextureView

class TextureViewFinder : TextureView, CameraTextureView {

    private var textureWidth = 0
    private var textureHeight = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun setTextureSize(width: Int, height: Int) {
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Size cannot be negative.")
        }
        textureWidth = width
        textureHeight = height
        requestLayout()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val maxWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val maxHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        // With no texture size set yet, the view fills the space offered.
        if (textureWidth == 0 || textureHeight == 0) {
            setMeasuredDimension(maxWidth, maxHeight)
        } else {
            // The integer maths truncates; e.g. offered 1080 × 1920 with a 3 × 4 texture, 1920·3/4
            // = 1440 exceeds 1080, so the view is 1080 wide and 4·1080/3 = 1440 tall.
            if (maxWidth < maxHeight * textureWidth / textureHeight) {
                setMeasuredDimension(maxWidth, textureHeight * maxWidth / textureWidth)
            } else {
                setMeasuredDimension(textureWidth * maxHeight / textureHeight, maxHeight)
            }
        }
    }

    override fun setIsFrontCamera(isFrontCamera: Boolean) {  }

    override fun setRotationDegree(degree: Int) {  }
}
