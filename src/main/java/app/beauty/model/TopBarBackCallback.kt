/*
 * Back-press callback that closes the top bar's menus. Its initial enabled state comes from the
 * constructor.
 */
package app.beauty.model

import androidx.activity.OnBackPressedCallback
import us.renbenix.perface.ui.view.CameraTopBarView

class TopBarBackCallback(private val topBar: CameraTopBarView, enabled: Boolean) : OnBackPressedCallback(enabled) {

    override fun handleOnBackPressed() {
        topBar.closeMenus()
    }
}
