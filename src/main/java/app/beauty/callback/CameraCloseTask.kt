/*
 * Back-press callback that hides the owner's frame panel through its main model's controller, then
 * hides the owner panel.
 */
package app.beauty.callback

import androidx.activity.OnBackPressedCallback

/*
主要作用是在返回键的时候关闭美型面板
1.使美型界面隐藏
 */
class CameraCloseTask(val owner: BeautyPanel, enabled: Boolean) :
    OnBackPressedCallback(enabled) {

    override fun handleOnBackPressed() {
        owner.mMainModel.framePanelController.setPanelVisible(false)
        owner.hidePanel()
    }
}
