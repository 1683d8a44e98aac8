/*
 * Opens the system memory card settings screen, then dismisses the dialog and clears the view's
 * click listener. If no activity handles the intent, startActivity throws before the dismiss.
 */
package app.beauty.callback

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class OpenStorageSettingsListener(private val activity: Activity, val dialog: Dialog) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        val intent = Intent(Settings.ACTION_MEMORY_CARD_SETTINGS)
        activity.startActivity(intent)
        dialog.dismiss()
        v.setOnClickListener(null)
    }
}
