/*
 * Dismisses the given dialog on click, then clears the view's click listener so further taps on
 * that view do nothing.
 */
package app.beauty.callback

import android.app.Dialog
import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        dialog.dismiss()
        v.setOnClickListener(null)
    }
}
