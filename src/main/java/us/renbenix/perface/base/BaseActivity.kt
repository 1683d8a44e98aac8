/*
 * Base activity that keeps the system bars hidden. They are hidden right after the content view is
 * set and again whenever the window regains focus.
 */
package us.renbenix.perface.base

import android.os.Build
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.exif.ScreenUtil

abstract class BaseActivity : AppCompatActivity() {

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            ScreenUtil.hideSystemUi(window)
        }
    }

    override fun setContentView(layoutResID: Int) {
        delegate.setContentView(layoutResID)
        ScreenUtil.hideSystemUi(window)
        // From Android P onward, content may extend into the short-edge cutout area. The
        // attributes are assigned back so the window applies the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params: WindowManager.LayoutParams = window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
    }


}
