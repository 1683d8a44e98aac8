/*
 * Shows a CameraTopBarView on its own and wires it to the activity's MainModel, then subscribes
 * shared observers to the settings' front-camera and countdown LiveData. The observers use the
 * fragment as lifecycle owner, so they get updates only while it is started and are removed when
 * it is destroyed.
 */
package us.renbenix.perface.develop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.camera2.CameraDelayObserver
import app.camera2.ChangeCameraObserver
import app.beauty.main.MainModel
import us.renbenix.perface.R
import us.renbenix.perface.ui.view.CameraTopBarView

class TopBarFragment : Fragment() {

    private lateinit var mainViewModel: MainModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_top_bar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the fragment has no activity; it has one once its view exists.
        val activity = this.activity!!
        // The activity-scoped view model, shared with anything else on this activity that asks
        // the default provider for MainModel.
        mainViewModel = ViewModelProviders.of(activity).get(MainModel::class.java)
        val topBarView = view.findViewById<CameraTopBarView>(R.id.topBarView)
        topBarView.mainViewModel = mainViewModel
        mainViewModel.settingsViewModel.frontCameraLive.observe(this, ChangeCameraObserver)
        mainViewModel.settingsViewModel.countDownLive.observe(this, CameraDelayObserver)
    }

}
