/*
 * Runnable that lets the JS bridge trigger back navigation on the fragment's activity, and does
 * nothing when there is no activity.
 */
package app.camera.viewfinder

import us.renbenix.perface.ui.fragment.WebviewFragment

class WebviewBackRunnable(val host: WebviewFragment.JsBridge) : Runnable {
    override fun run() {
        host.webviewFragment.activity?.onBackPressed()
    }
}
