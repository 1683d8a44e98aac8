/*
 * Reports each click to VdsAgent first, then runs the host presenter's onBackClick, reached
 * through the capture result observer.
 */
package app.beauty.callback

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class CaptureClickListener(val observer: CaptureResultObserver) : View.OnClickListener {
    @Instrumented
    override fun onClick(view: View) {
        VdsAgent.onClick(this, view)
        observer.host.onBackClick()
    }
}
