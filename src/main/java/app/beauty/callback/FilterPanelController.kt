/*
 * Owns the filter panel's views and one animator that every show and hide shares. setup must run
 * first: it finds the opacity seek bar and the list inside the container, builds a horizontal
 * FilterAdapter preselected from the effect controller's current filter id, and attaches the
 * animator and track listeners. animatePanel runs the animator from the container's current alpha
 * and toggles the back callback. hide, intercept and the observers in this package all go through
 * it. onRatioChanged works out whether the list and the seek bar sit over the frame and restyles
 * them to match.
 */
package app.beauty.callback

import androidx.activity.OnBackPressedCallback
import android.animation.ValueAnimator
import android.graphics.Color
import android.util.Rational
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.beauty.main.MainModel
import app.beauty.ui.FilterAdapter
import us.renbenix.perface.R
import us.renbenix.perface.entity.Filter
import us.renbenix.widget.FilterNameAnimTextView
import us.renbenix.widget.seekbar.PgStickySeekBar

class FilterPanelController(
    val mainModel: MainModel
) : RatioController.RatioListener, RatioController.Interceptor {
    var backgroundView: View? = null
    var filterContainer: ConstraintLayout? = null
    var opacitySeekBar: PgStickySeekBar? = null
    var filterNameView: FilterNameAnimTextView? = null

    /**
     * Each setup call adds another update and end listener pair to this one animator.
     */
    var animator = ValueAnimator()
    var filterList: RecyclerView? = null
    /**
     * The panel is meant to be open while this is true; hide and intercept clear it before fading
     * out, and the observers animate only while it holds.
     */
    var active = false
    /**
     * Set only by onRatioChanged; both flags stay false until the first ratio change.
     */
    var listOnFrame = false
    var seekBarOnFrame = false

    var filterAdapter: FilterAdapter? = null
    var backPressedCallback: OnBackPressedCallback? = null
    /**
     * Null until a filter is chosen; while it is null, opacity changes are ignored and a finished
     * fade-in replays a click on the selected row.
     */
    var selectedFilter: Filter? = null

    fun setup(
        backgroundView: View,
        filterContainer: ConstraintLayout,
        filterNameTextView: FilterNameAnimTextView
    ) {
        val context = backgroundView.context
        val resources = context.resources
        this.filterNameView = filterNameTextView
        this.backgroundView = backgroundView
        this.filterContainer = filterContainer
        // The cast is to a nullable type, so a missing seek bar leaves the field null instead of
        // throwing.
        this.opacitySeekBar = filterContainer.findViewById<View>(R.id.sbForFilter) as PgStickySeekBar?
        this.filterList = filterContainer.findViewById(R.id.rvFilters)

        val mainViewModel = mainModel
        val filterAdapter = FilterAdapter(context, mainViewModel.beautyEffectController.filterIdLive.value)
        this.filterAdapter = filterAdapter

        // With change animations off, notifyItemRangeChanged rebinds rows without RecyclerView's
        // cross-fade.
        val itemAnimator = filterList?.getItemAnimator()
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }

        this.filterList?.addItemDecoration(GridSpacingDecoration(resources))
        this.filterList?.setLayoutManager(
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        filterAdapter.callback = PanelHolderWrapper(this)

        // Update selection
        val filters = mainViewModel.beautyEffectController.filterRepository.filters
        // Linear search for the adapter's selected id; it stays -1 when no filter has that id.
        var selectedIndex = -1
        for ((index, _) in filters.withIndex()) {
            if (filters[index].id == filterAdapter.selectedId) {
                selectedIndex = index
                break
            }
        }
        filterAdapter.selectedIndex = selectedIndex
        filterAdapter.filters = filters
        // The adapter gets its data and selection before it is attached to the list.
        filterAdapter.notifyDataSetChanged()

        this.filterList?.setAdapter(filterAdapter)
        animator.addUpdateListener(AlphaUpdateListener(this))
        animator.addListener(PanelAnimListener(this))
        // Every show and hide fade lasts 250 ms.
        animator.duration = 250
        opacitySeekBar?.setOnTrackListener(OpacityTrackListener(this))

    }

    fun hide() {
        if (active) {
            active = false
            animatePanel(false)
        }
    }

    /**
     * Both directions start from the current alpha, so a reversal mid-fade continues from where it
     * is; with no container the start is 0. The back callback is on only while showing.
     */
    fun animatePanel(show: Boolean) {
        if (show) {
            backPressedCallback?.isEnabled = true
            animator.setFloatValues(filterContainer?.alpha ?: 0f, 1f)
            animator.start()
        } else {
            backPressedCallback?.isEnabled = false
            animator.setFloatValues(filterContainer?.alpha ?: 0f, 0f)
            animator.start()
        }
    }

    /**
     * Returns true to consume the event. That happens always when consumed is set, and when
     * an open, visible panel is closed instead. locked is not read.
     */
    override fun intercept(consumed: Boolean, locked: Boolean): Boolean {
        if (consumed) {
            return true
        }
        if (active && filterContainer?.visibility == View.VISIBLE) {
            // As in the back handler, the frame panel controller is hidden before this panel fades
            // out.
            mainModel.framePanelController.setPanelVisible(false)
            if (active) {
                active = false
                animatePanel(false)
            }
            return true
        }
        return false
    }

    override fun onRatioChanged(
        oldRatio: Rational,
        newRatio: Rational,
        sizes: Triple<Int, Int, Int>,
        instant: Boolean
    ) {
        // Only the second and third triple values are used, as frame height and margin.
        val frameHeight = sizes.component2()
        val panelMargin = sizes.component3()
        backgroundView?.context?.resources?.run {
            val offset = panelMargin + getDimensionPixelSize(R.dimen.bottom_bar_height)
            // Each flag needs height ≥ panel margin plus dimension offsets. For example, panel margin
            // 600 with offsets 100 and 120 needs a height of at least 820.
            listOnFrame = frameHeight >= offset + getDimensionPixelSize(R.dimen.bottom_bar_margin)
            // This flag is checked against bottom_panel_height instead of the bar offsets, so the
            // two flags can differ for the same height.
            seekBarOnFrame = frameHeight >= panelMargin + getDimensionPixelSize(R.dimen.bottom_panel_height)
            if (seekBarOnFrame) {
                opacitySeekBar?.setProgressColor(getColor(R.color.filter_seek_on_frame))
                opacitySeekBar?.setIndicator(null, getColor(R.color.filter_seek_on_frame))
                opacitySeekBar?.setBubble(getDrawable(R.drawable.filter_seek_bubble, null))
            } else {
                // Over the preview, the seek bar turns white and loses its bubble.
                opacitySeekBar?.setProgressColor(Color.WHITE)
                opacitySeekBar?.setIndicator(null, Color.WHITE)
                opacitySeekBar?.setBubble(null)
            }

            filterAdapter?.let {
                // Rows are rebound only when the list moves between frame and preview, and only
                // rows within the adapter's filter count.
                if (listOnFrame != it.lightText) {
                    it.lightText = listOnFrame
                    it.notifyItemRangeChanged(0, it.filters.size)
                }
            }
        }
    }
}
