/*
 * Handles clicks on a capture result screen. Mode 0 saves the processed image through the
 * observer's host, and mode 1 shares the result image file. Each click is reported to the tracking
 * agent before the action runs.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.Toast
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import app.beauty.callback.CaptureResultObserver
import us.renbenix.perface.R
import us.renbenix.perface.base.PerfaceApplication

class ShareClickListener(private val mode: Int, private val localFile: Any, private val observer: Any) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                VdsAgent.onClick(this, v)
                (observer as CaptureResultObserver).host.let {
                    // onSaveClick runs only while host.processed is true. Otherwise a short
                    // processing_pic toast is shown.
                    if (it.processed) {
                        it.onSaveClick()
                    } else {
                        // The toast takes the application instance as its context, so it does not
                        // depend on the clicked view.
                        with(PerfaceApplication.getInstance()) {
                            val toast = Toast.makeText(this, resources.getString(R.string.processing_pic), Toast.LENGTH_SHORT)
                            toast.show()
                            // The shown toast is also passed to the tracking agent.
                            VdsAgent.showToast(toast)
                        }
                    }
                }
            }
            1 -> {
                VdsAgent.onClick(this, v)
                (observer as CaptureResultObserver).host.let { model ->
                    model.mainModel.shareHelper.shareFile(model.shareView?.context as Activity, model.result.imagePath ?: "")
                }
            }
            else -> throw NullPointerException()
        }
    }
}
