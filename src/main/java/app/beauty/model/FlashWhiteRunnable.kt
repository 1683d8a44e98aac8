/*
 * Runnable that hides the given flash-white view through FlashWhiteView.hideFlash when run.
 */
package app.beauty.model

import us.renbenix.perface.ui.view.FlashWhiteView

class FlashWhiteRunnable(private val flashWhiteView: FlashWhiteView) : Runnable {

    override fun run() {
        FlashWhiteView.hideFlash(flashWhiteView)
    }
}
