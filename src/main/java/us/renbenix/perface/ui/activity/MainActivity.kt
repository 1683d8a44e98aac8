package us.renbenix.perface.ui.activity

import android.os.Bundle
import android.view.KeyEvent

import app.camera.viewfinder.MainActivityListener
import us.renbenix.perface.R
import us.renbenix.perface.base.BaseActivity
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.CameraTopBarView
import us.renbenix.perface.ui.view.ShutterImageView

class MainActivity : BaseActivity() {
    interface KeyHandler

    var keyHandler: KeyHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    /**
     * Volume up and down act as the shutter only while keyHandler is set. Any other key, or no
     * handler, goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var handled = false
        // Volume keys act as the shutter while a key handler is registered
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) &&
                keyHandler != null) {
            // A held key repeats its down event; only the first one is the shutter.
            if ((event?.repeatCount ?: 0) > 0) {
                return true
            }
            // keyHandler must be a MainActivityListener here, or this cast throws.
            val fragment: ViewFinderFragment = (keyHandler as MainActivityListener).fragment
            fragment.view!!.findViewById<CameraTopBarView>(R.id.topBarView).closeMenus()
            // While a result is showing, the key saves it instead of taking another picture. A
            // null view model or value counts as not showing.
            if (fragment.viewModel?.photoProcessPresenter?.resultShownLive?.value == true) {
                // The fragment's view must still exist, or the !! throws.
                fragment.view!!.findViewById<ShutterImageView>(R.id.imgShutterSave).performClick()
            } else {
                fragment.viewModel?.storageViewModel?.onConfirmClicked()
            }
            handled = true
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event)
        }
        return handled
    }
}
