/*
 * Hooks the start and end of the filter panel's animator. At start it makes the container and
 * background visible, so a fade-in is not hidden. At the end it hides both if alpha reached 0.
 * Otherwise, when no filter is selected yet, it clicks the list row at the adapter's selected
 * index so the normal selection path runs.
 */
package app.beauty.callback

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewTreeObserver

class PanelAnimListener(val panel: FilterPanelController) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        val filterContainer = panel.filterContainer
        if (filterContainer != null && filterContainer.visibility != View.VISIBLE) {
            filterContainer.visibility = View.VISIBLE
            panel.backgroundView?.visibility = View.VISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        panel.filterContainer?.let {
            // An alpha of exactly 0 marks a finished hide; any other end value is treated as a
            // show.
            if (it.alpha == 0f) {
                it.visibility = View.GONE
                panel.backgroundView?.visibility = View.GONE
            } else if (panel.selectedFilter == null) {
                val recyclerView = panel.filterList
                if (recyclerView != null) {
                    // Without an adapter the position falls back to 0.
                    val position = panel.filterAdapter?.selectedIndex ?: 0
                    val view = recyclerView.findViewHolderForAdapterPosition(position)?.itemView
                    // A null view means the row has no laid-out holder; the list scrolls to it and
                    // the click is tried again on the next pre-draw pass.
                    if (view == null) {
                        recyclerView.scrollToPosition(position)
                        val observer = recyclerView.viewTreeObserver
                        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                // The listener removes itself so the click is replayed once. A
                                // dead observer throws on removal, so the list's current one is
                                // used instead.
                                if (observer.isAlive) {
                                    observer.removeOnPreDrawListener(this)
                                } else {
                                    recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                                }
                                val itemView = recyclerView.findViewHolderForAdapterPosition(position)?.itemView
                                // If the row is still missing at that point, no click happens and
                                // no further retry follows.
                                if (itemView != null) {
                                    itemView.performClick()
                                }
                                // Returning true lets the pending draw go ahead.
                                return true
                            }
                        })
                    } else {
                        view.performClick()
                    }
                }
            }
        }
    }
}
