/*
 * Draws an overlay for one GuidanceItem: a dim or transparent fill, a cleared hole over the
 * highlight rectangle, an optional text bubble pointing at the anchor, and then the item's icon.
 * setAction stores the item, shows the view and redraws. onDraw rebuilds everything from the item
 * on each pass, resetting the shared paint and path first.
 */
package us.renbenix.perface.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.guidance.GuidanceItem
import us.renbenix.perface.R

class GuidanceLayout : View {
    private var action: GuidanceItem? = null
    val paint = Paint()
    val xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    var path = Path()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun setAction(action: GuidanceItem) {
        this.action = action
        visibility = View.VISIBLE
        invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        val resources = context.resources
        val action = action
        if (action != null) {
            val paint = paint
            val path = path
            path.reset()
            paint.reset()
            paint.isAntiAlias = true
            val target = action.targetRect
            // Visible items get a transparent fill, leaving only the cut-out, bubble and icon;
            // otherwise translucent black dims either the whole view or only the target rectangle.
            val argb = if (action.visible) Color.TRANSPARENT else Color.parseColor("#B0000000")
            if (target == null) {
                canvas.drawColor(argb)
            } else {
                paint.color = argb
                paint.style = Paint.Style.FILL
                canvas.drawRect(target, paint)
            }
            var rect = action.highlightRect
            if (rect != null) {
                // CLEAR erases whatever it draws into, so the view needs its own layer; the
                // cut-out then removes only this overlay's fill.
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                paint.xfermode = xfermode
                // Mode 0 cuts out a circle, mode 1 a rectangle
                when (action.mode) {
                    0 ->
                        canvas.drawCircle((rect.left + rect.right) * 0.5f, (rect.top + rect.bottom) * 0.5f, rect.width() * 0.5f, paint)
                    1 ->
                        canvas.drawRect(rect, paint)
                }
                paint.xfermode = null
            }

            val text = action.text
            val anchor = action.anchor
            if (text != null && anchor != null) {
                val textSize = resources.getDimension(R.dimen.g_normal_text_size)
                val paddingVertical = resources.getDimension(R.dimen.g_vertical_padding)
                val paddingAngle = resources.getDimension(R.dimen.g_anchor_toward_padding)
                val minDx = resources.displayMetrics.density * 10 + 0.5f
                paint.textSize = textSize
                val textWidth = paint.measureText(text)
                // Only priority 1 draws the text bubble above the anchor
                when (action.priority) {
                    0 -> {
                        /* no-op */
                    }
                    1 -> {
                        paint.color = resources.getColor(R.color.g_overlay_bkg_text)
                        paint.style = Paint.Style.FILL

                        // The text is centred on the anchor; if half the text width plus padding
                        // reaches anchor.x, the bubble is shifted so its left edge sits minDx left
                        // of the pointer's left corner, e.g. anchor.x 50, text width 200 and
                        // padding 10 give 110 ≥ 50.
                        var left = anchor.x - textWidth * 0.5f
                        if (textWidth * 0.5f + paddingVertical >= anchor.x) {
                            left = anchor.x - paddingAngle - minDx + paddingVertical
                        }
                        // The bubble's bottom sits paddingAngle above the anchor to leave room for
                        // the pointer; its height is the text size plus padding on both sides.
                        canvas.drawRect(left - paddingVertical,
                                anchor.y - paddingAngle - textSize - 2 * paddingVertical,
                                left + textWidth + paddingVertical,
                                anchor.y - paddingAngle, paint)

                        path.moveTo(anchor.x, anchor.y)
                        path.lineTo(anchor.x - paddingAngle, anchor.y - paddingAngle)
                        path.lineTo(anchor.x + paddingAngle, anchor.y - paddingAngle)
                        path.close()
                        canvas.drawPath(path, paint)

                        paint.color = Color.WHITE
                        // The baseline is lifted by the descent so descenders end paddingVertical
                        // above the bubble's bottom.
                        canvas.drawText(text, left, anchor.y - paddingAngle - paddingVertical - paint.descent(), paint)
                    }
                    else -> {
                        /* no-op */
                    }
                }
            }

            action.icon?.draw(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Any touch hides the overlay and is consumed, so it never reaches views below; setAction
        // shows the overlay again.
        visibility = View.GONE
        return true
    }
}
