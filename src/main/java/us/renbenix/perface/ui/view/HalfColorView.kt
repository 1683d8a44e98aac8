/*
 * Draws a filled circle that fits the view's smaller side, either in one colour or, when
 * enableHalfShow is set, split into left and right halves of two colours. onMeasure works out the
 * centre, radius and square bounds that onDraw uses. Changing the flag or the colours does not
 * redraw by itself.
 */
package us.renbenix.perface.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class HalfColorView : View {
    var enableHalfShow = false

    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f
    private var leftColor = Color.BLACK
    private var rightColor = Color.CYAN
    private val bounds = RectF()

    var color = Color.RED
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    init {
        paint.style = Paint.Style.FILL
    }

    fun setColors(leftColor: Int, rightColor: Int) {
        this.leftColor = leftColor
        this.rightColor = rightColor
    }


    public override fun onDraw(canvas: Canvas) {
        val paint = paint
        if (enableHalfShow) {
            paint.color = leftColor
            // The arcs start at the bottom (90°) and top (-90°) and sweep 180° clockwise, giving
            // the left and right halves; a half sweep's chord crosses the centre, so each arc
            // fills a half disc.
            canvas.drawArc(bounds, 90f, 180f, false, paint)
            paint.color = rightColor
            canvas.drawArc(bounds, -90f, 180f, false, paint)
        } else {
            paint.color = color
            canvas.drawCircle(centerX, centerY, radius, paint)
        }
    }


    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        // The radius is half the smaller side, e.g. a 200 × 100 view gives radius 50, centre (100,
        // 50) and bounds 50..150 by 0..100.
        radius = if (width >= height) {
            height * 0.5f
        } else {
            width * 0.5f
        }

        centerX = width * 0.5f
        centerY = height * 0.5f

        bounds.run {
            left = centerX - radius
            top = centerY - radius
            right = centerX + radius
            bottom = centerY + radius
        }
    }

}
