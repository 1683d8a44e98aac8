/*
 * Dialog click listener that only reports each click to the GrowingIO analytics agent and does
 * nothing else.
 */
package app.camera.viewfinder

import android.content.DialogInterface
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class DialogClickListener : DialogInterface.OnClickListener {
    @Instrumented
    override fun onClick(dialog: DialogInterface?, which: Int) {
        VdsAgent.onClick(this, dialog, which)
    }
}
