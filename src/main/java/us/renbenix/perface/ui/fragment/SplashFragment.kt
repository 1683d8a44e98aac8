package us.renbenix.perface.ui.fragment

import a.b.a.y
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.exif.AnalyticsLogger
import app.camera.viewfinder.EffectCopyTask
import app.camera.viewfinder.SplashBackgroundRunnable
import b.d.a.a.c.d.a.b_2
import e.a.M
import us.renbenix.perface.R

class SplashFragment : BaseFragment() {

    companion object {
        /**
         * All three are requested together under request code 4096.
         */
        val requiredPermissions = arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", android.Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * This field outlives the view, so a recreated view skips the startup check.
     */
    private var initialized = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (initialized) {
            return
        }
        initialized = true
        val context = context
        val hasPermission = context != null && b_2.a(context, requiredPermissions)
        val isResourceCopied = AnalyticsLogger.isTrueOnRelease("effct_resource_ready", false)
        // The background runnable is posted only when permissions hold and resources are already
        // copied. Otherwise permissions are checked first.
        if (hasPermission && isResourceCopied) {
            view.post(SplashBackgroundRunnable(this))
        } else {
            checkPermissions()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 4096 matches the request code used in checkPermissions.
        if (requestCode == 4096) {
            val context = context
            val hasPermission = context != null && b_2.a(context, requiredPermissions)
            if (hasPermission) {
                loadResources()
            } else {
                // If a denied permission can no longer show a rationale (denied permanently),
                // resources load anyway instead of asking again in a loop.
                var noHint = false
                var index = 0
                for (permission in permissions) {
                    // grantResults is read in step with permissions, index for index.
                    if (grantResults[index++] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permission)) {
                        noHint = true
                    }
                }
                if (noHint) {
                    loadResources()
                } else {
                    checkPermissions()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun checkPermissions() {
        val context = context
        if (context != null && b_2.a(context, requiredPermissions)) {
            // 加载资源
            loadResources()
        } else {
            requestPermissions(requiredPermissions, 4096)
        }
    }

    fun loadResources() {
        val context = context
        // Nothing happens while the fragment is detached from a context.
        if (context != null) {
            val isResourceCopied = AnalyticsLogger.isTrueOnRelease("effct_resource_ready", false)
            // If the resources are ready, go to the camera. Otherwise EffectCopyTask is started to
            // copy them.
            if (isResourceCopied) {
                y.a(requireView().findViewById(R.id.backGround)).a(R.id.action_camera, null)
            } else {
                // Copy the effect resources in the background
                b_2.a(b_2.a(M.b), null, null, EffectCopyTask(context, null, this), 3, null)
            }
        }
    }
}
