/*
 * Closes the given dialog on click after reporting the click to the analytics agent, then removes
 * itself from the clicked view so later taps do nothing.
 */
package app.camera.viewfinder

import android.app.Dialog
import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

    class DismissDialogClickListener(val dialog: Dialog): View.OnClickListener {
        @Instrumented
        override fun onClick(v: View) {
            VdsAgent.onClick(this, v)
            dialog.dismiss()
            v.setOnClickListener(null)
        }
    }
