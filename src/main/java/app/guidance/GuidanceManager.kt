/*
 * Drives a one-time guidance overlay. showGuidance inflates it and lists the four action ids not
 * yet stored as done. tryConsumeAction marks actions done and attaches the overlay on first
 * success; when the pending count reaches zero, it stores guidance_shown. pendingCount and
 * pendingActions are kept separately, and not every method lowers both.
 */
package app.guidance

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.exif.AnalyticsLogger
import us.renbenix.perface.R
import us.renbenix.perface.ui.view.GuidanceLayout

object GuidanceManager {
    private var guidanceLayout: GuidanceLayout? = null
    private var fragment: Fragment? = null
    private var guidanceShown: Boolean = false
    private var pendingCount: Int = 0
    private val pendingActions = ArrayList<String>()
    /**
     * Returns before touching any state when guidance_shown is stored. If the fragment has no
     * view, it returns after keeping the fragment but without inflating.
     */
    fun showGuidance(fragment: Fragment) {
        guidanceShown = AnalyticsLogger.getBoolean("guidance_shown")
        if (guidanceShown) {
            return
        }
        this.fragment = fragment
        val root = fragment.view ?: return
        val inflater = LayoutInflater.from(root.context)
        guidanceLayout = inflater.inflate(R.layout.guidance, null, false) as GuidanceLayout
        val actions = arrayOf("slide_makeup", "tap_switch", "choose_color", "capture")
        // Only actions not yet saved as done become pending, each once even when a new fragment
        // shows the guidance again.
        pendingActions.clear()
        for (actionId in actions) {
            if (!AnalyticsLogger.getBoolean(actionId)) {
                pendingActions.add(actionId)
            }
        }
        pendingCount = pendingActions.size
    }

    fun tryConsumeAction(actionId: String): Boolean {
        // True only for an id still in pendingActions, unless guidance is already shown with
        // nothing pending. E.g. with two pending ids, two successful calls bring the count from 2
        // to 0 and store guidance_shown.
        val consumed = !(guidanceShown && pendingCount <= 0)
                && pendingActions.contains(actionId)
        if (consumed) {
            AnalyticsLogger.putBoolean(actionId, true)
            val layout = guidanceLayout
            if (layout != null && layout.parent == null) {
                val parent = fragment?.view as? ViewGroup
                parent?.addView(layout)
            }
            pendingCount -= 1
            if (pendingCount <= 0) {
                guidanceShown = true;
                AnalyticsLogger.putBoolean("guidance_shown", true)
            }
        } else if (pendingCount <= 0) {
            val layout = guidanceLayout
            if (layout != null) {
                (layout.parent as? ViewGroup)?.removeView(layout)
            }
            guidanceLayout = null
            fragment = null
        }
        return consumed
    }

    fun removePendingAction(actionId: String) {
        val idx = pendingActions.indexOf(actionId)
        if (idx >= 0) {
            pendingCount--
            pendingActions.removeAt(idx)
            AnalyticsLogger.putBoolean(actionId, true)
        }
    }

    /**
     * Removes the id from the list but leaves pendingCount and the stored flag alone, so a later
     * tryConsumeAction for that id returns false.
     */
    fun showAction(action: GuidanceItem) {
        guidanceLayout?.setAction(action)
        val idx = pendingActions.indexOf(action.actionId)
        if (idx >= 0) {
            pendingActions.removeAt(idx)
        }
    }

    /**
     * Keeps pendingCount and guidanceShown; only showGuidance rebuilds them.
     */
    fun dismissGuidance() {
        val layout = guidanceLayout
        if (layout != null) {
            (layout.parent as? ViewGroup)?.removeView(layout)
        }
        guidanceLayout = null
        fragment = null
        pendingActions.clear()
    }

}
