/*
 * Draws one vertical line over the child whose adapter position equals selectedPosition, but only
 * while drawEnabled is true. The line runs from lineTop down lineHeight pixels in parent
 * coordinates. It sits centered in a strip lineWidth wide that ends at the child's decorated right
 * edge, shifted by the child's translationX. setColor keeps the paint color in step with the
 * stored color.
 */
package app.beauty.model

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

open class LineIndicatorDecoration : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

    var lineHeight = 0f
    var lineWidth = 0f
    var lineTop = 0f
    var drawEnabled = false;
    private val bounds = Rect()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var color: Int = -1
    var selectedPosition = -1

    init {
        // The init block runs while lineWidth is still 0, so the stroke width set here stays 0; a
        // later assignment to lineWidth does not change the paint.
        paint.strokeWidth = lineWidth
        paint.color = color
    }

    fun setColor(color: Int) {
        this.color = color
        paint.color = color
    }

    override fun onDrawOver(c: Canvas, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
        // Without a layout manager, nothing is drawn.
        val layoutManager = parent.layoutManager ?: return
        val top =  lineTop


        if (drawEnabled) {
            for (child in parent.children) {
                val position = parent.getChildAdapterPosition(child)
                if (position == selectedPosition) {
                    layoutManager.getDecoratedBoundsWithMargins(child, bounds)
                    // Adding the rounded translationX makes the line follow items that are being
                    // translated.
                    val layoutRight = (bounds.right + child.translationX.roundToInt()).toFloat()
                    val lineStartX = layoutRight - lineWidth
                    // Example: right 200 and lineWidth 4 give start 196 and center (200 - 196) ×
                    // 0.5 + 196 = 198, which equals right minus half of lineWidth.
                    val lineCenterX = (layoutRight - lineStartX) * 0.5f + lineStartX
                    c.drawLine(lineCenterX, top, lineCenterX, top + lineHeight, paint);
                }
            }
        }
    }
}
