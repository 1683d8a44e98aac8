/*
 * Fades the active filter panel back in whenever the observed flag is false or null.
 */
package app.beauty.callback

import androidx.lifecycle.Observer

class BooleanObserver(val panel: FilterPanelController) : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {
        if (value != true && panel.active) {
            panel.animatePanel(true)
        }
    }
}
