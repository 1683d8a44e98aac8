/*
 * Watches the beauty list's scroll states to offer the tap-switch guide when the list comes to
 * rest after user scrolling. A drag sets controller.userScrolled, which TouchTrackingListener also
 * sets on a fling. The guide appears only when GuidanceManager.tryConsumeAction allows it.
 */
package app.beauty.callback

import android.content.Context
import android.content.res.Resources
import android.graphics.PointF
import androidx.recyclerview.widget.RecyclerView
import app.exif.ScreenUtil
import app.guidance.GuidanceItem
import app.guidance.GuidanceManager
import us.renbenix.perface.R

class ScrollStateGuideListener constructor(private var controller: BeautyPanel, var resources: Resources, var context: Context) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            controller.userScrolled = true
        }
        // userScrolled is not reset here, so later idle states keep checking the guide.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && controller.userScrolled) {
            if (GuidanceManager.tryConsumeAction("tap_switch")) {
                val item = GuidanceItem()
                item.actionId = "tap_switch"
                item.text = resources.getString(R.string.guide_tap_switch)
                item.visible = true

                val anchor = PointF()
                val location = IntArray(2)
                // x is 0.3 of the screen width, for example 324 on a 1080 px screen.
                anchor.x = ScreenUtil.getScreenWidth(context) * 0.2f * 1.5f
                // y is the tab layout's top on screen; a null tabLayout leaves the location at 0,
                // 0.
                controller.tabLayout?.getLocationOnScreen(location)
                anchor.y = location[1].toFloat()
                item.anchor = anchor
                GuidanceManager.showAction(item)
                // Stops any scroll still running once the guide is shown.
                recyclerView.stopScroll()
            }
        }
    }
}
