/*
 * Builds and drives the beauty-adjustment panel. At construction it slices the effect repository's
 * item list into five fixed index groups. bind() then wires the tab strip, the item list, the
 * color list and the seek bar, and onRatioChanged restyles them for the current preview layout.
 * Showing and hiding share one alpha animator and toggle the back-press callback, and seek bar
 * moves write the selected item's value and hand it to the share helper. The view fields start
 * null and are assigned in bind(); before that, the null-safe calls make the other methods skip
 * their view work.
 */
package app.beauty.callback

import androidx.activity.OnBackPressedCallback
import android.animation.ValueAnimator
import android.app.Application
import android.graphics.PointF
import android.graphics.RectF
import android.util.Rational
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.beauty.main.MainModel
import app.beauty.model.BeautyScrollListener
import app.beauty.model.LineIndicatorDecoration
import app.beauty.ui.BeautyAdapter
import app.beauty.ui.ColorAdapter
import app.camera.viewfinder.ViewFinderPanelActionListener
import app.exif.ScreenUtil
import app.guidance.GuidanceItem
import app.guidance.GuidanceManager
import com.google.android.material.tabs.TabLayout
import us.renbenix.perface.R
import us.renbenix.perface.base.PerfaceApplication
import us.renbenix.perface.entity.BeautyData
import us.renbenix.perface.ui.view.ShutterImageView
import us.renbenix.widget.seekbar.PgStickySeekBar
import kotlin.math.roundToInt

/**
 * 美颜View控制类.
 *
 */
class BeautyPanel(mainModel: MainModel) : RatioController.RatioListener,
        PgStickySeekBar.TrackListener, RatioController.Interceptor {

    /**
     * Must be initialized before the group properties below, because copyBeautyRange reads the
     * repository through it and Kotlin runs property initializers in declaration order.
     */
    val mMainModel: MainModel = mainModel

    /**
     * Each group takes an inclusive index range of the repository list when the panel is built, so
     * face holds 35 entries (0..34). If the list is shorter than a range's upper bound, that group
     * is empty.
     */
    val faceGroup: ArrayList<BeautyData> = copyBeautyRange(0, 34)
    /**
     * The ranges are contiguous and do not overlap, so mouth holds 16 entries (35..50) and the
     * nose group needs at least 108 repository items to be filled.
     */
    val mouthGroup: ArrayList<BeautyData> = copyBeautyRange(35, 50)
    val eyeGroup: ArrayList<BeautyData> = copyBeautyRange(51, 80)
    val browGroup: ArrayList<BeautyData> = copyBeautyRange(81, 97)
    /**
     * 98..107 is 10 entries; with exactly 107 items this group comes back empty, even though
     * indices 98 to 106 exist.
     */
    val noseGroup: ArrayList<BeautyData> = copyBeautyRange(98, 107)

    /**
     * 美颜类型Group
     */
    var beautyGroups = arrayOf(faceGroup, mouthGroup, eyeGroup, browGroup, noseGroup)

    /**
     * onRatioChanged uses this only as its source of resources, so while it is null, ratio changes
     * are ignored entirely.
     */
    var backgroundView: View? = null
    var beautyContainer: ConstraintLayout? = null
    var seekBar: PgStickySeekBar? = null
    var tabLayout: TabLayout? = null
    var beautyList: RecyclerView? = null
    var resetButton: TextView? = null
    var colorList: RecyclerView? = null
    /**
     * Both flags are written only by onRatioChanged. They compare the inner bottom against
     * thresholds and choose the on-frame or on-strip colors.
     */
    var tabsOnFrame: Boolean = false
    var listOnFrame: Boolean = false

    /**
     * Index into both beautyGroups and tabTitleResIds; bind() selects this tab and loads the same
     * group into the adapter.
     */
    var selectedTab = 0
    /**
     * setPanelShown does not touch this flag, so callers update it themselves, as hidePanel and
     * intercept do before hiding.
     */
    var panelVisible: Boolean = false
    var userScrolled: Boolean = false
    /**
     * Enabled only while the panel is being shown and disabled when it hides, so back presses are
     * claimed only while the panel is up.
     */
    var backPressedCallback: OnBackPressedCallback? = null

    /**
     * The panelVisible guard keeps a repeated call from restarting the fade-out from the current
     * alpha.
     */
    fun hidePanel() {
        if (panelVisible) {
            panelVisible = false
            setPanelShown(false)
        }
    }

    // 美颜Adapter
    var beautyAdapter: BeautyAdapter? = null
    var indicatorDecoration: LineIndicatorDecoration? = null
    /**
     * Recomputed by updateItemSize: either derived from the screen width or taken from a fixed
     * dimension.
     */
    var itemMargin = 0f

    var colorGuideSource: PanelStateListener? = null
    var captureGuideSource: PanelActionListener? = null
    /**
     * The seek bar writes into this item, and setPanelShown reads its isRange to decide whether
     * the seek bar appears.
     */
    var currentBeauty: BeautyData? = null
    var linkedBeauty: BeautyData? = null

    /**
     * 绑定View
     */
    fun bind(backgroundView: View, seekBar: PgStickySeekBar, beautyContainer: ConstraintLayout) {
        // Everything below depends on the views found in beautyContainer, so the layout must
        // contain all four ids or the later null-safe calls silently do nothing.
        val context = beautyContainer.context
        val res = context.resources
        this.backgroundView = backgroundView
        this.beautyContainer = beautyContainer
        this.seekBar = seekBar
        this.tabLayout = beautyContainer.findViewById(R.id.tlBeautyTab)
        this.beautyList = beautyContainer.findViewById(R.id.rvBeauty)
        this.resetButton = beautyContainer.findViewById(R.id.txtResetBeauty)
        this.colorList = beautyContainer.findViewById(R.id.rvColors)
        // The delegate is set only when the frame panel's image view is a ShutterImageView; for
        // any other type the safe cast yields null and nothing is assigned.
        val shutter: FramePanelController = mMainModel.framePanelController
        (shutter.imageView as? ShutterImageView)?.delegateView = colorList
        // 进入时显示第一页
        for ((index, panelTextId) in tabTitleResIds.withIndex()) {
            // Only the tab at selectedTab is added as selected, so the strip starts on the same
            // group that the adapter is loaded with below.
            val selected = index == selectedTab
            val tab = tabLayout?.newTab()
            if (tab != null) {
                tab.setText(panelTextId)
                tabLayout?.addTab(tab, selected)
            }
        }

        // 设置美颜tab切换监听
        beautyContainer.findViewById<TabLayout>(R.id.tlBeautyTab).addOnTabSelectedListener(TabSelectListener(this))

        // 启动美颜效果
        val effectController = mMainModel.beautyEffectController
        // Every repository item is applied in one batch before any adapter exists, so the effects
        // are active even before the user touches the list.
        effectController.updateFilterState()
        effectController.applyBeautyParamBatch(effectController.beautyRepository.beautyItems)

        // 设置美颜效果Adapter
        beautyAdapter = BeautyAdapter(context)
        // 单行
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        beautyList?.layoutManager = layoutManager
        beautyAdapter?.changeListener = BeautyItemBinder(this, res)
        beautyAdapter?.expandListener = PanelHideListener(this)

        // updateItemSize runs after setItems, so the spacing is computed from this group's item
        // count. A selectedTab outside 0..4 would throw here.
        beautyAdapter?.setItems(beautyGroups.get(selectedTab))
        updateItemSize()
        beautyList?.adapter = beautyAdapter
        // 禁止动画
        (beautyList?.getItemAnimator() as? SimpleItemAnimator)?.supportsChangeAnimations = false

        beautyList?.onFlingListener = TouchTrackingListener(this)

        beautyList?.addOnScrollListener(ScrollStateGuideListener(this, res, context))

        alphaAnimator.addUpdateListener(AlphaSlideAnimatorListener(this))
        alphaAnimator.addListener(SlideInAnimatorListener(this, res, context))
        // 设置滑动监听事件
        seekBar.setOnTrackListener(this)

        // The same 250 ms duration serves both the fade-in and the fade-out, since setPanelShown
        // reuses this animator for both.
        alphaAnimator.setDuration(250L)

        // 颜色
        colorAdapter = ColorAdapter(context)
        // Ratio of the selected to the normal color size; for example, 40 over 32 gives 1.25.
        val selectedScale = res.getDimension(R.dimen.beauty_color_selected_size) / res.getDimension(R.dimen.beauty_color_size)
        colorAdapter?.selectedScale = selectedScale

        colorAdapter?.listener = PanelEventAdapter(this)
        colorList?.adapter = colorAdapter

        // 设置颜色View  单行
        val colorLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        colorList?.layoutManager = colorLayoutManager

        // Top is padding plus shift and bottom is padding minus shift, so items move down by the
        // shift while the total stays twice the padding. For example, padding 10 and shift 3 give
        // a top of 13 and a bottom of 7.
        val itemSize = res.getDimension(R.dimen.beauty_color_vertical_padding) + res.getDimension(R.dimen.beauty_color_vertical_shift)
        val topOffset = itemSize.toInt()
        val bottomOffset = (res.getDimension(R.dimen.beauty_color_vertical_padding) - res.getDimension(R.dimen.beauty_color_vertical_shift)).toInt()
        val colorSpacing = res.getDimension(R.dimen.beauty_color_spacing).toInt()

        // Half the screen minus both insets and half a color cell, rounded. For example, width
        // 1080, margin 16, padding 12 and size 40 give 540 - 16 - 12 - 20 + 0.5 = 492.5, which
        // rounds to 493.
        val columnWidth = (ScreenUtil.getScreenWidth(context) * 0.5f -
                res.getDimension(R.dimen.beauty_color_list_margin_start) -
                res.getDimension(R.dimen.beauty_panel_padding_start) -
                res.getDimension(R.dimen.beauty_color_size) * 0.5f + 0.5f).roundToInt()

        // Half the screen minus half a color cell; for example, 1080 and 40 give 520.
        val rightOffset = (ScreenUtil.getScreenWidth(context) * 0.5f - res.getDimension(R.dimen.beauty_color_size) * 0.5f).toInt()
        colorList?.addItemDecoration(FirstLastSpacingDecoration(topOffset, bottomOffset, columnWidth, colorSpacing, rightOffset))

        val fromLeft = res.getDimension(R.dimen.beauty_color_list_margin_start).roundToInt()
        val fromRight = res.getDimension(R.dimen.beauty_panel_padding_start).roundToInt()
        // Integer half-width minus both rounded insets; for example, 540 - 16 - 12 = 512, used as
        // the scroll listener's anchor.
        val padding = (ScreenUtil.getScreenWidth(context) / 2 - fromLeft - fromRight)
        val colorListener = BeautyScrollListener()
        colorListener.colorListener = TabScrollBinding(this, colorLayoutManager)
        colorListener.anchorX = padding.toFloat()
        colorListener.baseScale = selectedScale
        val colorSize = res.getDimension(R.dimen.beauty_color_size)
        // The spacing is truncated to an int before doubling; for example, spacing 8 and size 40
        // give 56.
        colorListener.scaleRange = res.getDimension(R.dimen.beauty_color_spacing).toInt() * 2.0f + colorSize
        colorList?.addOnScrollListener(colorListener)
        colorList?.onFlingListener = ScrollFlingListener(colorListener)
    }

    /**
     * Rebuilds the indicator decoration on every call. Call it again after the item count or
     * listOnFrame changes.
     */
    fun updateItemSize() {
        // Zero when no adapter is set, which still produces a valid decoration.
        val size: Int = beautyAdapter?.items?.size ?: 0
        val application: Application = PerfaceApplication.getInstance()
        val res = application.resources
        // This dimension is used as a flag: a pixel size of exactly 1 picks the layout stretched
        // to the screen width, and any other value picks fixed margins.
        val expandTrigger = res.getDimensionPixelSize(R.dimen.beauty_item_stretch)

        val decoration: LineIndicatorDecoration = if (expandTrigger == 1) {
            // With more than five items, the margin makes 5.5 items plus 10.5 margins fill the
            // width. For example, width 1080 and item 160 give (1080 - 880) / 10.5 ≈ 19.05, which
            // becomes 19 px after toInt.
            if (size > 5) {
                itemMargin = (ScreenUtil.getScreenWidth(application) - res.getDimension(R.dimen.beauty_item_width) * 5.5f) / 10.5f
            } else {
                // With five or fewer items, the leftover width is split into ten margins. For
                // example, 5 items of 160 give (1080 - 800) / 10 = 28, and zero items give 108.
                itemMargin = (ScreenUtil.getScreenWidth(application) - res.getDimension(R.dimen.beauty_item_width) * size).toFloat() / 10f
            }
            EdgeSpacingDecoration(itemMargin.toInt(),
                    res.getDimensionPixelOffset(R.dimen.beauty_item_vertical_inset),
                    res.getDimensionPixelOffset(R.dimen.beauty_item_vertical_inset))
        } else {
            itemMargin = res.getDimension(R.dimen.beauty_item_margin)
            RectSpacingDecoration(res.getDimensionPixelOffset(R.dimen.beauty_item_margin),
                    res.getDimensionPixelOffset(R.dimen.beauty_item_vertical_inset),
                    res.getDimensionPixelOffset(R.dimen.beauty_item_margin),
                    res.getDimensionPixelOffset(R.dimen.beauty_item_vertical_inset))
        }

        // The line width and the paint stroke take the same dimension, so the drawn stroke matches
        // the line width the decoration works with.
        decoration.lineWidth = res.getDimension(R.dimen.beauty_indicator_line_width)
        decoration.paint.strokeWidth = res.getDimension(R.dimen.beauty_indicator_line_width)
        decoration.lineHeight = res.getDimension(R.dimen.beauty_indicator_line_height)
        decoration.lineTop = res.getDimension(R.dimen.beauty_indicator_line_top)
        // Same color choice as onRatioChanged, so a rebuilt decoration keeps the current on-frame
        // or on-preview color.
        if (listOnFrame) {
            decoration.setColor(res.getColor(R.color.beauty_indicator_on_frame))
        } else {
            decoration.setColor(res.getColor(R.color.beauty_indicator_on_preview))
        }

        // The previous decoration is removed first; otherwise each call would stack another set of
        // offsets and indicator lines.
        indicatorDecoration?.apply {
            beautyList?.removeItemDecoration(this)
        }
        beautyList?.addItemDecoration(decoration)

        indicatorDecoration = decoration
    }

    /**
     * Returns an empty list when either bound falls outside the list, and also when i1 > i2,
     * because the range is then empty. The new list holds the same BeautyData objects as the
     * repository, so value changes made through a group show in the repository too.
     */
    fun copyBeautyRange(i1: Int, i2: Int): ArrayList<BeautyData> {
        val items = mMainModel.beautyEffectController.beautyRepository.beautyItems
        val size = items.size
        if (i1 < 0 || size <= i1 || i2 < 0 || items.size <= i2) {
            return arrayListOf()
        }
        // 包括[i1, i2]的全部
        val copy = arrayListOf<BeautyData>()
        for (i in i1..i2) {
            copy.add(items.get(i))
        }
        return copy
    }

    /**
     * Each fade starts from the container's current alpha, so reversing mid-animation continues
     * from where it is instead of jumping. When showing with no currentBeauty, the seek bar keeps
     * its previous visibility.
     */
    fun setPanelShown(panelShown: Boolean) {
        if (panelShown) {
            backPressedCallback?.isEnabled = true
            alphaAnimator.setFloatValues(beautyContainer?.alpha ?: 0f, 1f)
            alphaAnimator.start()
            currentBeauty?.apply {
                if (isRange) {
                    seekBar?.visibility = View.VISIBLE
                } else {
                    seekBar?.visibility = View.GONE
                }
            }
        } else {
            backPressedCallback?.isEnabled = false
            alphaAnimator.setFloatValues(beautyContainer?.alpha ?: 0f, 0f)
            alphaAnimator.start()
            seekBar?.visibility = View.GONE
        }
    }

    /**
     * The first element of the size triple and the instant flag are not used here.
     */
    override fun onRatioChanged(
        oldRatio: Rational,
        newRatio: Rational,
        sizes: Triple<Int, Int, Int>,
        instant: Boolean
    ) {
        val (_, innerBottom, innerHeight) = sizes

        backgroundView?.apply {
            val res = context.resources
            // Both thresholds add innerHeight to a fixed bar dimension, and the list's threshold
            // also adds the bottom bar margin.
            val beautyThreshold = res.getDimensionPixelSize(R.dimen.bottom_bar_height) + innerHeight
            // listOnFrame requires a larger inner bottom than tabsOnFrame, by one extra dimension, so
            // listOnFrame being true also makes tabsOnFrame true.
            listOnFrame = innerBottom >= res.getDimensionPixelSize(R.dimen.bottom_bar_margin) + beautyThreshold
            val tabThreshold = res.getDimensionPixelSize(R.dimen.bottom_panel_height) + innerHeight
            tabsOnFrame = innerBottom >= tabThreshold

            seekBar?.apply {
                val seekParams = layoutParams as ConstraintLayout.LayoutParams
                // The seek bar is lifted by however far the inner bottom exceeds the tab
                // threshold. For example, 900 against 850 gives a bottom margin of 50; at or below
                // the threshold it is 0.
                if (innerBottom > tabThreshold) {
                    seekParams.bottomMargin = innerBottom - tabThreshold
                }else {
                    seekParams.bottomMargin = 0
                }
                layoutParams = seekParams
            }

            // Over the frame, the tab background is cleared and the on-frame colors are used;
            // otherwise the strip background and strip colors come back.
            if (tabsOnFrame) {
                tabLayout?.setBackgroundResource(0)
                tabLayout?.setSelectedTabIndicatorColor(res.getColor(R.color.beauty_tab_indicator_on_frame))
                tabLayout?.setTabTextColors(res.getColor(R.color.beauty_tab_text_on_frame),
                        res.getColor(R.color.beauty_tab_text_selected_on_frame))
            } else {
                tabLayout?.setBackgroundResource(R.drawable.beauty_tab_background)
                tabLayout?.setSelectedTabIndicatorColor(res.getColor(R.color.beauty_tab_indicator_on_strip))
                tabLayout?.setTabTextColors(res.getColor(R.color.beauty_tab_text_on_strip),
                        res.getColor(R.color.beauty_tab_text_selected_on_strip))
            }
            // The existing decoration is recolored in place rather than rebuilt, so its spacing
            // stays unchanged.
            if (listOnFrame) {
                beautyAdapter?.setDarkTheme(true)
                indicatorDecoration?.setColor(res.getColor(R.color.beauty_indicator_on_frame))
            } else {
                beautyAdapter?.setDarkTheme(false)
                indicatorDecoration?.setColor(res.getColor(R.color.beauty_indicator_on_preview))
            }
        }
    }

    /**
     * A single animator is shared by show and hide; its update and end listeners and its duration
     * are set in bind().
     */
    var alphaAnimator: ValueAnimator = ValueAnimator()

    var colorAdapter: ColorAdapter? = null

    /**
     * Runs at most once per captureGuideSource, which is cleared even when the guidance is not shown.
     * This assumes the source is a ViewFinderPanelActionListener and that the fragment's view exists.
     */
    fun flyCaptureToShutter() {
        val source = captureGuideSource
        if (source != null) {
            val callback = source as ViewFinderPanelActionListener
            if (GuidanceManager.tryConsumeAction("capture")) {
                val application: Application = PerfaceApplication.getInstance()
                val res = application.resources
                val guide = GuidanceItem()
                guide.actionId = "capture"
                guide.text = res.getString(R.string.guide_capture)
                val anchor = PointF()
                val loc = IntArray(2)
                callback.fragment.view!!.findViewById<ShutterImageView>(R.id.imgShutterSave).getLocationOnScreen(loc)
                val size = res.getDimension(R.dimen.shutter_size)
                // Horizontally centered on the shutter and 24 px above its top. For example, a
                // location of (480, 1800) with size 120 gives (540, 1776).
                anchor.x = 0.5f * size + loc[0]
                anchor.y = loc[1] - 24f
                guide.anchor = anchor
                val pad = res.getDimension(R.dimen.guide_highlight_padding)
                // The shutter's square bounds, grown by the padding on every side.
                guide.highlightRect = RectF(loc[0] - pad, loc[1] - pad,
                        loc[0] + size + pad, loc[1] + size + pad)
                guide.mode = 0
                // 美颜滑动区域的引导
                val listLoc = IntArray(2)
                callback.fragment.view!!.findViewById<RecyclerView>(R.id.rvBeauty).getLocationOnScreen(listLoc)
                // Spans the full screen width, from the top of the beauty list down to the bottom
                // of the screen.
                guide.targetRect = RectF(0f, listLoc[1].toFloat(), ScreenUtil.getScreenWidth(application).toFloat(),
                        ScreenUtil.getScreenHeight(application).toFloat())
                RectF(0f, listLoc[1] - res.getDimension(R.dimen.beauty_tab_height),
                        ScreenUtil.getScreenWidth(application).toFloat(), listLoc[1].toFloat())
                GuidanceManager.showAction(guide)
            }
            // Cleared whether or not the guidance was shown, which is what limits this to one
            // attempt per source.
            captureGuideSource = null
        }
    }

    /**
     * Returns true to claim the event when it was already consumed or when this call hid the
     * visible panel. The frame panel is hidden along with it.
     */
    override fun intercept(consumed: Boolean, force: Boolean): Boolean {
        if (consumed) {
            return true
        }
        if (panelVisible) {
            val container: ConstraintLayout? = this.beautyContainer
            if (container != null && container.getVisibility() == View.VISIBLE) {
                mMainModel.framePanelController.setPanelVisible(false)
                if (panelVisible) {
                    panelVisible = false
                    setPanelShown(false)
                }
                return true
            }
        }
        return false
    }

    override fun onTrackEnd(progress: Int) {
    }

    /**
     * The raw progress becomes the item's value with no scaling; when no item is selected, seek
     * bar moves do nothing.
     */
    override fun onTrackChanged(progress: Int) {
        currentBeauty?.apply {
            currentValue = progress
            mMainModel.shareHelper.applyBeauty(this)
        }
    }

    /**
     * The order must match beautyGroups index for index, because bind() selects the tab with the
     * same index as the group it loads.
     */
    var tabTitleResIds = intArrayOf(
            R.string.beauty_tab_face, R.string.beauty_tab_mouth,
    R.string.beauty_tab_eyes, R.string.beauty_tab_brows, R.string.beauty_tab_nose)

}
