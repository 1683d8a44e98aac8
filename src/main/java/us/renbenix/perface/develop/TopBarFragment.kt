package us.renbenix.perface.develop

import a.b.a.y
import a.r.A
import a.r.B
import a.r.D
import a.r.z
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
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
        val activity = this.activity!!
        // Reuse the activity-scoped view model stored under its default key, or create and store a new one
        val factory: A = z.a(y.a(activity))
        val viewModelStore: D = activity.viewModelStore
        // Local and anonymous classes have no canonical name, so no key can be built for them.
        val canonicalName = MainModel::class.java.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // Same key format as ViewModelProvider's default key, so code using the default provider
        // on this activity shares this MainModel.
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
        var viewModel: a.r.y? = viewModelStore.a[key]
        // isInstance is false for null, so a missing entry also leads to creating one.
        if (!MainModel::class.java.isInstance(viewModel)) {
            viewModel = if (factory is B) factory.a(key, MainModel::class.java) else factory.a(MainModel::class.java)
            // If an entry was replaced, b() is called on the old instance.
            viewModelStore.a.put(key, viewModel)?.b()
        }
        mainViewModel = viewModel as MainModel
        val topBarView = view.findViewById<CameraTopBarView>(R.id.topBarView)
        topBarView.setMainViewModel(mainViewModel)
        mainViewModel.frameController.changeCamera.a(this, ChangeCameraObserver)
        mainViewModel.frameController.cameraDelay.a(this, CameraDelayObserver)
    }

}
