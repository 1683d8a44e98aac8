/*
 * Runs once before the next draw of the colour strip and scrolls the chosen colour toward a target
 * point. If a colour guide source is pending, it may show a one-time guide aimed at the shutter
 * button. GuidanceManager.tryConsumeAction gates the guide. The listener unregisters itself
 * whichever branch ran.
 */
package app.beauty.callback

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver
import app.camera.viewfinder.ViewFinderPanelStateListener
import app.exif.ScreenUtil
import app.guidance.GuidanceItem
import app.guidance.GuidanceManager
import us.renbenix.perface.R
import us.renbenix.perface.base.PerfaceApplication
import us.renbenix.perface.ui.view.ShutterImageView

class ColorItemPreDrawListener constructor(var view: View, var observer: ViewTreeObserver, var binder: BeautyItemBinder, var position: Int) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // centerX is the strip width minus half the screen width. For example, a 1080 strip on a
        // 1080 screen gives 540, the screen middle, when the strip spans the screen.
        val centerX = (binder.controller.colorList?.measuredWidth
            ?: 0) - ScreenUtil.getScreenWidth(PerfaceApplication.getInstance()) / 2
        binder.controller.colorList?.findViewHolderForAdapterPosition(position)?.itemView?.apply {
            // This is the item centre minus centerX in integer pixels. For example, left 600 and
            // width 80 give 640 - 540 = 100.
            val delta = left + measuredWidth / 2 - centerX
            binder.controller.colorList?.smoothScrollBy(delta, 0)
            // The colour guide source is used once: it is cleared below whether or not the guide is
            // shown.
            if (binder.controller.colorGuideSource != null) {
                // The source must be a ViewFinderPanelStateListener, because its fragment's view
                // supplies the shutter button position.
                val guideSource = binder.controller.colorGuideSource!! as ViewFinderPanelStateListener
                // The guide is built only when tryConsumeAction returns true for choose_color.
                if (GuidanceManager.tryConsumeAction("choose_color")) {
                    val item = GuidanceItem()
                    item.actionId = "choose_color"
                    val resources = PerfaceApplication.getInstance().resources
                    item.text = resources.getString(R.string.guide_choose_color)
                    // The guide points at the shutter button
                    val anchor = PointF()
                    val location = IntArray(2)
                    guideSource.fragment.view!!.findViewById<ShutterImageView>(R.id.imgShutterSave).getLocationOnScreen(location)
                    // Anchor x is the shutter's horizontal centre, taking shutter_size as its
                    // width, and anchor y is 24 px above the shutter's top.
                    anchor.x = location[0] + resources.getDimension(R.dimen.shutter_size) * 0.5f
                    anchor.y = location[1] - 24f
                    item.anchor = anchor

                    var guideDrawable: Drawable = resources.getDrawable(R.drawable.ic_guide_color)
                    val iconWidth = guideDrawable.intrinsicWidth
                    val iconHeight = guideDrawable.intrinsicHeight
                    // The icon's right edge meets the shutter's right edge, and the icon is
                    // centred vertically on the shutter. For example, a shutter top of 1600, size
                    // 200 and icon height 60 give top 1670 and bottom 1730.
                    val left = (anchor.x + resources.getDimension(R.dimen.shutter_size) * 0.5f - iconWidth).toInt()
                    val top = (location[1] + resources.getDimension(R.dimen.shutter_size) * 0.5f - iconHeight * 0.5f).toInt()
                    val right = (anchor.x + resources.getDimension(R.dimen.shutter_size) * 0.5f).toInt()
                    val bottom = (location[1] + resources.getDimension(R.dimen.shutter_size) * 0.5f + iconHeight * 0.5f).toInt()
                    guideDrawable.setBounds(left, top, right, bottom)
                    item.icon = guideDrawable
                    GuidanceManager.showAction(item)
                }
                binder.controller.colorGuideSource = null
            }
        }
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        return true
    }
}
