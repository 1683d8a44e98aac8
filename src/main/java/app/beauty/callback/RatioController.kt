/*
 * Tracks the camera aspect ratio, builds the list of ratios to offer, and lays out the
 * PictureFramePanel bands around the preview when the ratio changes. applyRatio is the core step:
 * it measures the screen height left over by the preview against the status bar, top bar, bottom
 * bar and bottom panel heights, picks the top and bottom frame heights, pushes them to the panel
 * and then notifies ratioListeners. applyRatio does nothing until panel is set. Viewfinder taps
 * pass through the interceptors chain.
 */
package app.beauty.callback

import androidx.lifecycle.Observer
import android.content.Context
import android.util.Rational
import app.beauty.main.MainModel
import app.camera.preview.PreviewSizeSelector
import app.exif.ScreenUtil
import app.widget.anim.PanelCallbacks
import us.renbenix.widget.PictureFramePanel
import us.renbenix.perface.R

class RatioController(val mainViewModel: MainModel) : PanelCallbacks {

    /**
     * Receives the old and new ratio, the Triple chosen in applyRatio (top frame, bottom frame,
     * bottom black height) and the instant flag.
     */
    fun interface RatioListener {
        fun onRatioChanged(
            oldRatio: Rational,
            newRatio: Rational,
            sizes: Triple<Int, Int, Int>,
            instant: Boolean
        )
    }

    /**
     * Receives whether an earlier interceptor consumed the tap, and returns the consumed state
     * passed on to the next one.
     */
    fun interface Interceptor {
        fun intercept(consumed: Boolean, animated: Boolean): Boolean
    }

    val ratioListeners = ArrayList<RatioListener>()
    var interceptors = ArrayList<Interceptor>()
    var panel: PictureFramePanel? = null
    var backRatioObserver: Observer<Rational>? = null
    var frontRatioObserver: Observer<Rational>? = null
    /**
     * Starts as NaN so the first applied ratio always differs. RatioObserver also uses NaN to skip
     * animation on the first change.
     */
    var currentRatio: Rational = Rational.NaN
    val availableRatios = ArrayList<Rational>()
    /**
     * Passed as the instant argument of applyRatio; RatioObserver clears it after one change.
     */
    var nextChangeInstant = false
    /**
     * Used as the footer height in applyRatio; it is -1 until assigned.
     */
    var bottomPanelMargin = -1

    /**
     * Rebuilds the list each call; 1:1 and 3:4 are always offered. Ratios are width over height,
     * so a 1080x2400 screen (9:20) is below 9:16 and also gets 9:16, plus each camera's first
     * sizeTable ratio when that ratio is narrower than 9:16. An exactly 9:16 screen gets only 9:16
     * added, and wider screens get nothing more. Both getRatios lists must be non-empty.
     */
    fun updateAvailableRatios(context: Context) {
        val screenRatio = Rational(
            ScreenUtil.getScreenWidth(context),
            ScreenUtil.getScreenHeight(context)
        )
        val frontRatios = PreviewSizeSelector.sizeTable.getRatios(true)
        val maxFront = frontRatios[0]
        val backRatios = PreviewSizeSelector.sizeTable.getRatios(false)
        val maxBack = backRatios[0]
        val nineSixteen = Rational(9, 16)

        if (!availableRatios.isEmpty()) {
            availableRatios.clear()
        }

        availableRatios.add(Rational(1, 1))
        availableRatios.add(Rational(3, 4))

        if (screenRatio < nineSixteen) {
            availableRatios.add(nineSixteen)
            if (maxFront < nineSixteen) {
                availableRatios.add(maxFront)
            }
            if (maxBack < nineSixteen) {
                availableRatios.add(maxBack)
            }
        } else if (screenRatio == nineSixteen) {
            availableRatios.add(nineSixteen)
        } else if (screenRatio > nineSixteen) {
        }
    }

    /**
     * The preview fills the screen width, so its height is width divided by ratio. For example,
     * 1080 at 3:4 gives 1080 / 0.75 = 1440.
     */
    fun calcPreviewHeight(context: Context, ratio: Rational): Int {
        val screenWidth = ScreenUtil.getScreenWidth(context)
        val ratioFloat = ratio.toFloat()
        return (screenWidth / ratioFloat).toInt()
    }

    /**
     * Does nothing if the ratio is unchanged or panel is null; in the null case currentRatio is
     * also left unchanged.
     */
    fun applyRatio(newRatio: Rational, animated: Boolean, instant: Boolean) {
        if (currentRatio != newRatio) {
            val panel = this.panel
            if (panel != null) {
                val oldRatio = currentRatio
                currentRatio = newRatio
                val haircutHeight = ScreenUtil.getStatusBarHeight(panel)
                val context = panel.context
                val resources = context.resources
                val footer = bottomPanelMargin
                val bottomBarHeight = resources.getDimensionPixelSize(R.dimen.bottom_bar_height)
                val bottomBarMargin = resources.getDimensionPixelSize(R.dimen.bottom_bar_margin)
                resources.getDimensionPixelSize(R.dimen.beauty_tab_height)
                val bottomPanelHeight = resources.getDimensionPixelSize(R.dimen.bottom_panel_height)
                val screenHeight = ScreenUtil.getScreenHeight(context)
                val topBarHeight = resources.getDimensionPixelSize(R.dimen.top_bar_height)
                resources.getDimensionPixelSize(R.dimen.top_bar_padding)
                // Vertical space not covered by the preview; for example, a 2400 screen with a
                // 1440 preview leaves 960.
                val remaining = screenHeight - calcPreviewHeight(context, currentRatio)
                val fourThree = Rational(3, 4)
                val topArea = haircutHeight + topBarHeight
                val barArea = footer + bottomBarHeight + bottomBarMargin
                val panelArea = bottomPanelHeight + footer
                // first and second go to the panel's frame, third is the bottom black height
                val sizes: Triple<Int, Int, Int> = when {
                    remaining == haircutHeight -> Triple(haircutHeight, 0, footer)
                    remaining <= footer -> Triple(0, remaining, footer)
                    remaining == footer + haircutHeight -> Triple(haircutHeight, footer, footer)
                    remaining == topArea -> Triple(topArea, 0, footer)
                    remaining == footer + haircutHeight + topBarHeight -> Triple(topArea, footer, footer)
                    (if (currentRatio == fourThree) {
                        remaining >= barArea + 0 && remaining <= barArea + 0
                    } else {
                        remaining == barArea
                    }) -> Triple(0, barArea, footer)
                    remaining == barArea + haircutHeight -> Triple(haircutHeight, barArea, footer)
                    remaining == barArea + haircutHeight + topBarHeight -> Triple(topArea, barArea, footer)
                    remaining == panelArea -> Triple(0, panelArea, footer)
                    remaining > panelArea && remaining < panelArea + haircutHeight -> Triple(0, remaining, footer)
                    remaining >= panelArea + haircutHeight && remaining < panelArea + haircutHeight + topBarHeight ->
                        Triple(haircutHeight, remaining - haircutHeight, footer)
                    remaining >= panelArea + haircutHeight + topBarHeight ->
                        Triple(topArea, remaining - haircutHeight - topBarHeight, footer)
                    else -> Triple(0, 0, footer)
                }
                // The panel is updated before the listeners run, so they see the new layout.
                panel.setHaircutHeight(haircutHeight)
                panel.setBottomBlackHeight(sizes.third)
                panel.setFrameHeights(sizes.first, sizes.second, animated)
                for (listener in ratioListeners) {
                    listener.onRatioChanged(oldRatio, newRatio, sizes, instant)
                }
            }
        }
    }

    /**
     * A tap on the viewfinder goes through the interceptors in order; each one learns whether an
     * earlier one has consumed it.
     */
    override fun onViewFinderTouched() {
        var consumed = false
        for (interceptor in interceptors) {
            // Each return value replaces consumed, so a later interceptor can set it back to
            // false. Taps always pass animated as false.
            consumed = interceptor.intercept(consumed, false)
        }
    }

    fun addRatioListener(listener: RatioListener) {
        if (!ratioListeners.contains(listener)) {
            ratioListeners.add(listener)
        }
    }

    fun addInterceptor(interceptor: Interceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor)
        }
    }

    /**
     * Copies the sizeTable list before prepending 1:1, so the source list is left unchanged.
     */
    fun getBackRatios(): ArrayList<Rational> {
        return ArrayList(PreviewSizeSelector.sizeTable.getRatios(false)).apply { add(0, Rational(1, 1)) }
    }

    fun getFrontRatios(): ArrayList<Rational> {
        return ArrayList(PreviewSizeSelector.sizeTable.getRatios(true)).apply { add(0, Rational(1, 1)) }
    }

    /**
     * Wraps the lambda in a FramePanelCallback and registers it through addRatioListener.
     */
    fun addRatioCallback(onChangedWithSizes: (oldRatio: Rational, newRatio: Rational, sizes: Triple<Int, Int, Int>, instant: Boolean) -> Unit) {
        addRatioListener(FramePanelCallback(onChangedWithSizes))
    }
}
