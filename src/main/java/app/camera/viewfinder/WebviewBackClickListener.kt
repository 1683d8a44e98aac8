/*
 * Click listener that reports the click to the analytics agent and then asks the web view
 * fragment's activity to go back.
 */
package app.camera.viewfinder

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import us.renbenix.perface.ui.fragment.WebviewFragment

class WebviewBackClickListener(val fragment: WebviewFragment) : View.OnClickListener {
    @Instrumented
    override fun onClick(view: View?) {
        VdsAgent.onClick(this, view)
        // Nothing happens when the fragment has no activity.
        fragment.activity?.run { onBackPressed() }
    }
}
