/*
 * Makes a horizontal RecyclerView act as a picker centered on the x position anchorX. While
 * scrolling, the child nearest the axis on each side is scaled up toward baseScale within
 * scaleRange. When a user drag ends, the child nearest the axis is snapped onto it, and its
 * adapter position is applied as the color index through the owner reached via the
 * TabScrollBinding cast of colorListener. anchorX, scaleRange and baseScale must be set before
 * scrolling starts, because both callbacks read them.
 */
package app.beauty.model

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.beauty.callback.TabScrollBinding
import kotlin.math.abs
import kotlin.math.roundToInt

class BeautyScrollListener : androidx.recyclerview.widget.RecyclerView.OnScrollListener(), TouchTracker {

    var colorListener: ColorSelectionListener? = null
    var scaleRange = 0f//居中的view放大，左右缩小的范围

    /**
     * Peak scale for a child centered exactly on anchorX. The scale falls linearly to 1 at
     * scaleRange pixels away.
     */
    var baseScale: Float = 1.0f
    override var dragging = false
    /**
     * X position of the axis in RecyclerView child coordinates. Children snap to it and are scaled
     * around it.
     */
    var anchorX = 0f

    //滚动状态监听
    override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            dragging = true
        }
        // Only the idle that follows a user drag snaps. dragging is cleared first, so the idle
        // reached after the smoothScrollBy below does not snap again.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && dragging) {
            dragging = false

            var closestChild: View? = null
            var closest = Float.MAX_VALUE
            var i = 0
            val childCount = recyclerView.childCount
            while (i < childCount) {
                val child = recyclerView.getChildAt(i)
                // child.x includes translationX, so distances use the on-screen position.
                val offX: Float = child.x + child.measuredWidth * 0.5f - anchorX
                // With <=, the later child wins a tie.
                if (Math.abs(offX) <= closest) {
                    closest = Math.abs(offX)
                    closestChild = child
                }
                i++
            }

            closestChild?.let { child ->
                val offX = child.left + child.measuredWidth / 2 - anchorX.roundToInt()
                recyclerView.smoothScrollBy(offX, 0)
                colorListener?.let { listener ->
                    with(listener as TabScrollBinding) {
                        // The snapped child's adapter position becomes the color index.
                        val colorIndex = layoutManager.getPosition(child)
                        val currentBeauty = owner.currentBeauty
                        currentBeauty?.let {
                            // If the current beauty has no color list, the index is applied only
                            // when the linked beauty has one. Both then get the same index.
                            if (it.colorList != null) {
                                it.colorIndex = colorIndex
                                owner.colorAdapter?.selectedIndex = colorIndex
                                owner.mMainModel.shareHelper.applyBeauty(it)
                            } else {
                                val linkedBeauty = owner.linkedBeauty
                                if (linkedBeauty != null && linkedBeauty.colorList != null) {
                                    linkedBeauty.colorIndex = colorIndex
                                    it.colorIndex = colorIndex
                                    owner.colorAdapter?.selectedIndex = colorIndex
                                    owner.mMainModel.shareHelper.applyBeauty(it)
                                }
                            }
                            // Runs whenever currentBeauty is non-null, even when neither branch
                            // applied an index.
                            owner.flyCaptureToShutter()
                        }
                    }
                }
            }
        }
    }

    //滚动监听
    override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
        var closestChildLeft: View? = null//中轴线左边中心点最近的view
        var closestLeft = Float.MAX_VALUE//中轴线左边距离

        var closestChildRight: View? = null//中轴线右边中心点最近的view
        var closestRight = Float.MAX_VALUE//中轴线右边距离
        // 以中轴为中心，在scaleRange范围内放大左右最近的view
        //left
        val childCount = recyclerView.childCount
        // With scaleRange 0, every child takes the reset branch, so the later division by
        // scaleRange never sees zero.
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            val posX: Float = child.x + child.measuredWidth * 0.5f
            val offX = abs(posX - anchorX);
            if (offX >= scaleRange) {
                child.scaleX = 1f;
                child.scaleY = 1f;
                continue;//child到中轴的距离不在scaleRange范围内
            }
            //left of anchor line
            if (posX <= anchorX && offX <= closestLeft) {
                closestLeft = offX.toFloat()
                closestChildLeft = child
            }
            //right of anchor line
            if (posX >= anchorX && offX <= closestRight) {
                closestRight = offX.toFloat();
                closestChildRight = child;
            }
        }

        closestChildLeft?.let {
            val posX: Float = it.x + it.measuredWidth * 0.5f
            val offX = abs(anchorX - posX);
            // Example: scaleRange 100, baseScale 1.2 and offX 25 give progress 0.75 and scale 0.2
            // × 0.75 + 1 = 1.15.
            val progress = (scaleRange - offX) / scaleRange;
            var scale = (baseScale - 1f) * progress + 1f;
            // If baseScale is below 1, the scale is clamped here, so children are never shrunk.
            if (scale < 1f) scale = 1f;
            it.scaleX = scale;
            it.scaleY = scale;
        }

        //right
        closestChildRight?.let {
            val posX: Float = it.x + it.measuredWidth * 0.5f
            val offX = abs(posX - anchorX);
            // Same formula as the left side, applied to the nearest child on the right.
            val progress = (scaleRange - offX) / scaleRange;
            var scale = (baseScale - 1f) * progress + 1f;
            if (scale < 1) scale = 1f;
            it.scaleX = scale;
            it.scaleY = scale;
        }
    }

}
