/*
 * On a click, opens the system app-details settings screen for this app, then finishes the host if
 * the view's context is an Activity.
 */
package app.beauty.model

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import us.renbenix.perface.ui.view.PermissionView

class PermissionSettingsClickListener(private val permissionView: PermissionView) : View.OnClickListener {
    override fun onClick(view: View?) {
        permissionView.context.startActivity(
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // A package-scheme URI built from the context's own package name selects this
                // app's details page.
                data = Uri.fromParts("package", permissionView.context.packageName, null)
            }
        )
        if (permissionView.context is Activity) {
            (permissionView.context as Activity).finish()
        }
    }
}
