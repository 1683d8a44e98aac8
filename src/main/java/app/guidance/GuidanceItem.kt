package app.guidance

import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Plain mutable holder; GuidanceManager.showAction finds the pending entry by actionId.
 */
class GuidanceItem {
    var text: String? = null
    var icon: Drawable? = null
    var priority = 1
    var visible: Boolean = false
    var targetRect: RectF? = null
    var anchor: PointF? = null
    var highlightRect: RectF? = null
    var actionId: String = ""
    var mode = -1
}
