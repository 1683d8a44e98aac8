/*
 * Holds back entry to the camera screen until runtime permissions and the copied effect resources
 * are settled. When both are ready on the first view creation, it goes straight on. Otherwise
 * checkPermissions either loads resources or requests permissions, and the result callback then
 * loads them or asks again. loadResources navigates to the camera once the ready flag is set, or
 * else starts EffectCopyTask in an IO coroutine.
 */
package us.renbenix.perface.ui.fragment

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import app.exif.AnalyticsLogger
import app.camera.viewfinder.EffectCopyTask
import app.camera.viewfinder.SplashBackgroundRunnable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import us.renbenix.common.util.checkPermissions
import us.renbenix.perface.R

class SplashFragment : BaseFragment() {

    companion object {
        val requiredPermissions = arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", android.Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Stays true for the life of the fragment, so a recreated view does not run the checks again.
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
        // A missing context counts as no permission.
        val hasPermission = context != null && checkPermissions(context, requiredPermissions)
        val isResourceCopied = AnalyticsLogger.getBoolean("effct_resource_ready", false)
        if (hasPermission && isResourceCopied) {
            view.post(SplashBackgroundRunnable(this))
        } else {
            checkPermissions()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 4096 is the request code that checkPermissions sends, and results for any other code are
        // ignored.
        if (requestCode == 4096) {
            val context = context
            val hasPermission = context != null && checkPermissions(context, requiredPermissions)
            if (hasPermission) {
                loadResources()
            } else {
                var noHint = false
                var index = 0
                for (permission in permissions) {
                    // index pairs each permission with its grant result. A denial for which no
                    // rationale should be shown counts as a lasting refusal, so the flow goes on
                    // without that permission instead of asking in a loop.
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
        if (context != null && checkPermissions(context, requiredPermissions)) {
            // 加载资源
            loadResources()
        } else {
            // The answer comes back in onRequestPermissionsResult with this same code.
            requestPermissions(requiredPermissions, 4096)
        }
    }

    /**
     * Runs once permissions are settled, whether or not they were granted; with a null context it
     * does nothing.
     */
    fun loadResources() {
        val context = context
        if (context != null) {
            val isResourceCopied = AnalyticsLogger.getBoolean("effct_resource_ready", false)
            if (isResourceCopied) {
                Navigation.findNavController(requireView().findViewById(R.id.backGround)).navigate(R.id.action_camera, null)
            } else {
                // Copy the effect resources in the background
                CoroutineScope(Dispatchers.IO).launch { EffectCopyTask(context, this@SplashFragment)(this) }
            }
        }
    }
}
