/*
 * When invoked, it enables rendering on the Unity view finder and starts Unity rendering. It then
 * wires imgShutterSave, txtBeautyDiscard and txtFilterShare to ButtonClickListener with codes 0, 1
 * and 2 and this object. It needs the fragment's view to exist, because view!! throws otherwise.
 */
package app.camera.viewfinder

import android.widget.TextView
import app.beauty.main.MainModel
import app.beauty.callback.FramePanelController
import unnamed.ButtonClickListener
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.ViewFinderFragment
import us.renbenix.perface.ui.view.ShutterImageView
import us.renbenix.unityperface.api.UnityMethodCaller

class ViewFinderButtonSetup(
        val fragment: ViewFinderFragment,
        val viewModel: MainModel,
        val bottomPanel: FramePanelController
        ) : () -> Unit {
        override fun invoke() {
            fragment.unityViewFinder.renderEnable = true
            UnityMethodCaller.startRender()
            fragment.view!!.findViewById<ShutterImageView>(R.id.imgShutterSave).setOnClickListener(ButtonClickListener(0, this))
            fragment.view!!.findViewById<TextView>(R.id.txtBeautyDiscard).setOnClickListener(ButtonClickListener(1, this))
            fragment.view!!.findViewById<TextView>(R.id.txtFilterShare).setOnClickListener(ButtonClickListener(2, this))
        }
    }
