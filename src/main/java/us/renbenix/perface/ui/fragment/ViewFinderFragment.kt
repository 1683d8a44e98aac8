package us.renbenix.perface.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.util.Rational
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.FlashMode
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.unity3d.player.UnityPlayer
import java.io.File
import kotlin.math.min
import us.renbenix.camera.CameraController
import us.renbenix.camera.CameraUtils
import us.renbenix.camera.FlashType
import us.renbenix.camera.LensFacing
import us.renbenix.common.util.checkPermissions
import us.renbenix.common.util.toSessionInfo
import us.renbenix.hardware.camera.CameraSizeManager
import us.renbenix.imageprocess.ImageProcessor
import us.renbenix.imageprocess.ImageSession
import us.renbenix.imageprocess.ProcessorConfig
import us.renbenix.imageprocess.impl.DefaultImageProcessor
import app.log.Logger
import us.renbenix.perface.R
import us.renbenix.perface.base.PerfaceApplication
import us.renbenix.perface.camera.CameraConfig
import us.renbenix.perface.develop.DevelopFragment
import app.location.LocationHelper
import us.renbenix.perface.tracker.PageTracker
import us.renbenix.perface.ui.activity.MainActivity
import us.renbenix.perface.ui.view.CameraTopBarView
import us.renbenix.perface.ui.view.PermissionView
import us.renbenix.perface.ui.view.ShutterImageView
import us.renbenix.perface.ui.view.UnityViewFinder
import us.renbenix.perface.viewmodel.MainViewModel
import us.renbenix.perface.viewmodel.module.BeautyBackCallback
import us.renbenix.perface.viewmodel.module.BeautyCountDownObserver
import us.renbenix.perface.viewmodel.module.BeautyPhotoObserver
import us.renbenix.perface.viewmodel.module.BeautyPreviewObserver
import us.renbenix.perface.viewmodel.module.BottomPanelCountDownObserver
import us.renbenix.perface.viewmodel.module.BottomPanelPreviewObserver
import us.renbenix.perface.viewmodel.module.FilterBackCallback
import us.renbenix.perface.viewmodel.module.FilterCountDownObserver
import us.renbenix.perface.viewmodel.module.FilterPhotoObserver
import us.renbenix.perface.viewmodel.module.FilterPreviewObserver
import us.renbenix.perface.viewmodel.module.PhotoCaptureCallback
import us.renbenix.perface.viewmodel.module.PreviewBackCallback
import us.renbenix.perface.viewmodel.module.PreviewPhotoObserver
import us.renbenix.perface.viewmodel.module.RatioModule
import us.renbenix.perface.viewmodel.module.RatioPhotoObserver
import us.renbenix.perface.viewmodel.module.RatioPreviewObserver
import us.renbenix.perface.viewmodel.module.RatioSizeCallback
import us.renbenix.perface.viewmodel.module.ShutterAnimatorListener
import us.renbenix.unityperface.BaseUnityPlayerFragment
import us.renbenix.unityperface.api.CalleeByUnity
import us.renbenix.widget.CountDownNumberView
import us.renbenix.widget.FilterNameAnimTextView
import us.renbenix.widget.PictureFramePanel
import us.renbenix.widget.seekbar.PgStickySeekBar

/**
 * This is the camera viewfinder. It hosts the UnityPlayer, drives the camera, and wires the ratio,
 * beauty, filter, preview and photo modules from MainViewModel to its views. Captures are handed
 * to Unity either as a screenshot of the render texture or as a saved photo file.
 */
class ViewFinderFragment : BaseUnityPlayerFragment() {

    /**
     * Location is not part of this list. It is checked separately in onCreate and only used when
     * already granted.
     */
    companion object {

        /**
         * 取景界面需要申请的权限
         */
        val PERMISSIONS = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private var viewModel: MainViewModel? = null

    private var rootView: View? = null

    private lateinit var unityViewFinder: UnityViewFinder

    private var orientationListener: OrientationEventListener? = null

    private var imageProcessor: ImageProcessor? = null

    private var imageSession: ImageSession? = null

    private var rotationOffset = 0

    private var deviceOrientation = -1

    private val orientationLiveData = MutableLiveData<Int>()

    private var blackCoverView: View? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The ViewModel is scoped to this fragment, not to the activity.
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val context = context ?: return

        super.onCreate(savedInstanceState)
        CameraSizeManager.init(context)

        // 初始化屏幕方向监听回调
        orientationListener = ViewFinderOrientationListener(this, activity)

        // Starting at 0 gives OrientationObserver a value as soon as it is attached in
        // onViewCreated.
        orientationLiveData.value = 0
        viewModel?.let {
            it.ratioModule.addListener(ViewFinderRatioListener(this))

            // 初始化 UnityPlayer 调度对象
            CalleeByUnity.mImpl = it.sessionModel.callee
            // The callee's session and capture listener are attached in onCreate, before the view
            // and UnityPlayer are created.
            it.sessionModel.callee.setCameraSession(ViewFinderCameraSession(this, it))
            it.sessionModel.callee.setCameraCaptureListener(ViewFinderCaptureListener(this, it))

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // 有精确定位权限时, 开始获取位置
                LocationHelper.startLocation(PerfaceApplication.getInstance())
            }
        }
    }

    /**
     * 截图模式拍照
     * @param mirrorState 镜像状态
     * @param rotation 旋转角度
     * @param outputWidth     输出宽度
     * @param outputHeight    输出高度
     */
    private fun captureScreenShot(mirrorState: Int, rotation: Int, outputWidth: Int, outputHeight: Int): CalleeByUnity.HDCameraSessionResult {
        val sessionResult = CalleeByUnity.HDCameraSessionResult()

        sessionResult.MirrorState = mirrorState
        sessionResult.Rotation = rotation
        sessionResult.TextureWidth = unityViewFinder.textureWidth
        sessionResult.TextureHeight = unityViewFinder.textureHeight
        sessionResult.InputTextureID = unityViewFinder.outputTextureId

        // 1:1 和 全屏两种情况下输出尺寸不一致
        if (viewModel?.ratioModule?.currentRatio == CameraUtils.PERFACE_RATIO) {
            sessionResult.OutputWidth = outputWidth
            sessionResult.OutputHeight = outputWidth
        } else {
            sessionResult.OutputWidth = outputWidth
            sessionResult.OutputHeight = outputHeight
        }

        Logger.d("screenShotCapture, TextureWidth=${sessionResult.TextureWidth}, TextureHeight=${sessionResult.TextureHeight}," +
                "OutputWidth=${sessionResult.OutputWidth}, OutputHeight=${sessionResult.OutputHeight}, rotation=${sessionResult.Rotation}")

        return sessionResult
    }

    /**
     * 文件模式拍照, 将拍好的照片文件交给 Unity
     * @param mirrorState 镜像状态
     * @param outputHeight    输出高度
     * @param outputWidth     输出宽度
     */
    private fun captureFile(mirrorState: Int, outputHeight: Int, outputWidth: Int): CalleeByUnity.HDCameraSessionResult {
        val sessionResult: CalleeByUnity.HDCameraSessionResult

        val isFrontCamera = unityViewFinder.isFrontCamera()
        val photoRotation = CameraUtils.getPhotoRotation(isFrontCamera, deviceOrientation,
                unityViewFinder.cameraRotation)
        Logger.d("fileCapture rotation, isFrontCamera=${unityViewFinder.isFrontCamera()}, deviceOrientation=${deviceOrientation}, photoOrientation=deviceOrientation=${deviceOrientation}, cameraOrientation=viewFinderRotation=${unityViewFinder.cameraRotation}")
        val file: File? = viewModel?.photoModule?.photoFile?.value

        if (file != null) {
            // 按长边约 600 像素采样解码
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, options)
            val picWidth = options.outWidth
            val picHeight = options.outHeight
            val options1 = BitmapFactory.Options()
            // inSampleSize is the long edge divided by 600. For 4000×3000 that gives 6, which
            // BitmapFactory rounds down to a power of two, 4, so the image decodes at 1000×750.
            // Photos whose long edge is under 600 give 0, which BitmapFactory treats as 1, so no
            // subsampling happens.
            options1.inSampleSize = Math.max(picWidth, picHeight) / 600
            val sampledBmp: Bitmap = BitmapFactory.decodeFile(file.absolutePath, options1)
            // The padding is one fifth of the shorter side of the sampled bitmap, for example 750
            // / 5 = 150.
            val padding = min(sampledBmp.width, sampledBmp.height) / 5
            // The processor is created and configured once, then reused by later captures. init
            // only runs when a context is attached.
            if (imageProcessor == null) {
                imageProcessor = DefaultImageProcessor()
                (imageProcessor!! as DefaultImageProcessor).config.also {
                    it.setFilterMode(ProcessorConfig.Mode.STATIC_NORMAL)
                    it.setEnhanceLevel(0.4f)
                    it.videoMode = false
                }.let {
                    (imageProcessor!! as DefaultImageProcessor).config = it
                }
                context?.let {
                    (imageProcessor!! as DefaultImageProcessor).init(it)
                }
            }
            (imageProcessor!! as DefaultImageProcessor).config.also {
                it.rotationHint = photoRotation
                it.paddingIndex = padding
            }.let {
                (imageProcessor!! as DefaultImageProcessor).config = it
            }
            val session = (imageProcessor!! as DefaultImageProcessor).process(sampledBmp)
            // The rotation applied to the detection session must stay equal to the Rotation handed
            // to Unity below (cameraRotation + 180). For example, a camera rotation of 90 gives
            // 270.
            session.rotate(unityViewFinder.cameraRotation + 180, false)
            session.detect()
            viewModel?.sessionModel?.sessionInfo = toSessionInfo(session)

            // 输出纹理尺寸
            val height = min(outputHeight, picHeight)
            val width = min(outputWidth, picWidth)

            sessionResult = CalleeByUnity.HDCameraSessionResult()

            // The photo's bytes go to Unity with texture id -1, whereas captureScreenShot passes
            // the viewfinder's output texture id and no bytes.
            sessionResult.InputTextureImage = file.readBytes()
            sessionResult.InputTextureID = -1
            sessionResult.MirrorState = mirrorState
            sessionResult.Rotation = unityViewFinder.cameraRotation + 180
            sessionResult.TextureWidth = width
            sessionResult.TextureHeight = height

            // 1:1 和 全屏两种情况下输出尺寸不一致
            if (viewModel?.ratioModule?.currentRatio == CameraUtils.PERFACE_RATIO) {
                sessionResult.OutputWidth = height
                sessionResult.OutputHeight = height
            } else {
                sessionResult.OutputWidth = height
                sessionResult.OutputHeight = width
            }
            Logger.d("fileCapture, TextureWidth=${sessionResult.TextureWidth}, TextureHeight=${sessionResult.TextureHeight}, " +
                    "OutputWidth=${sessionResult.OutputWidth}, OutputHeight=${sessionResult.OutputHeight}, rotation=${sessionResult.Rotation}")
        } else {
            // Without a photo file the result keeps all its default fields.
            sessionResult = CalleeByUnity.HDCameraSessionResult()
        }

        return sessionResult
    }

    /**
     * 将倒计时数字放到上下两段之间剩余空间的中间
     */
    private fun centerCountDownText(margins: Pair<Int, Int>) {
        // If countDownText has not been laid out yet its height is 0, so it is measured
        // unconstrained to get a height. For example, screen 2000, margins (200, 400) and text
        // height 100 give space 1400 and top 200 + 700 − 50 = 850. The position is applied on the
        // main looper after 200 ms.
        context?.let {
            val space = ScreenUtils.getScreenHeight(it) - margins.first - margins.second
            val measuredHeight = if (view!!.findViewById<CountDownNumberView>(R.id.countDownText).height == 0) {
                val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                view!!.findViewById<CountDownNumberView>(R.id.countDownText).measure(widthSpec, heightSpec)
                view!!.findViewById<CountDownNumberView>(R.id.countDownText).measuredHeight
            } else {
                view!!.findViewById<CountDownNumberView>(R.id.countDownText).height
            }
            val top = margins.first + space / 2 - measuredHeight / 2
            Handler(Looper.getMainLooper()).postDelayed(CountDownPositionRunnable(top, this, margins), 200L)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cached view is returned when one exists. The black cover view is only created
        // together with the first inflation.
        return rootView ?: run {
            blackCoverView = View(context).apply {
                setBackgroundColor(Color.BLACK)
                // 初始不可见
                visibility = View.GONE
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }

            inflater.inflate(2131427381, container, false)
        }
    }

    override fun getUnityContainer(): ViewGroup {
        // 这里将UnityPlayer添加到自己的布局文件中
        return view!!.findViewById<FrameLayout>(R.id.viewFinderContainer)
    }

    override fun createUnityPlayer(): UnityPlayer {
        // This assigns the lateinit unityViewFinder. The capture methods, onPause, onResume and
        // onViewCreated all read it, so it must run before any of them.
        unityViewFinder = UnityViewFinder(context!!)
        setGLRender(unityViewFinder)
        return unityViewFinder
    }

    /**
     * The ratio module outlives this view, so its listeners and callbacks, which hold this
     * fragment, are cleared. bottomMargin is reset to -1 to force the margin search to run again.
     */
    override fun onDestroy() {
        super.onDestroy()

        rootView = null
        viewModel?.ratioModule?.let {
            it.listeners.clear()
            it.sizeCallbacks.clear()
            it.ratios.clear()
            it.selectedRatio = null
            it.pendingRatio = null
            it.bottomMargin = -1
        }

        if (viewModel != null && viewModel!!.sessionModel != null) {
            // Unity's static callee is dropped here because it was set to this fragment's session
            // callee in onCreate.
            CalleeByUnity.mImpl = null
        }
        LocationHelper.stopLocation(PerfaceApplication.getInstance())

        PageTracker.detach()
    }

    override fun onPause() {
        // Rendering is paused before super.onPause.
        unityViewFinder.pauseRender()
        super.onPause()

        orientationListener?.disable()
        (activity as MainActivity?)?.setActivityListener(null)
    }

    override fun onResume() {
        super.onResume()

        // 处于预览状态时不恢复渲染
        if (viewModel?.previewModule?.previewing?.value != true) {
            unityViewFinder.setRenderEnable(true)
        }
        orientationListener?.enable()
        (activity as MainActivity?)?.setActivityListener(ViewFinderActivityListener(this))

        val context = context
        // When context is null the permission view is hidden. It is shown only when the context
        // exists and a permission is missing.
        if (context != null && !checkPermissions(context, PERMISSIONS)) {
            view!!.findViewById<PermissionView>(R.id.permissionView).visibility = View.VISIBLE
        } else {
            view!!.findViewById<PermissionView>(R.id.permissionView).visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = viewModel ?: return

        // All setup below runs once per fragment instance. onCreateView returns the cached
        // rootView, and rootView is only set at the end of this block, so re-entering here skips
        // registering observers and listeners a second time.
        if (rootView == null) {
            super.onViewCreated(view, savedInstanceState)

            PageTracker.attach(this)

            context?.let {
                // A null isFrontCamera counts as front, because only an explicit false selects the
                // back camera. The matching backRatio or frontRatio must already hold a value, or
                // the !! throws.
                var camera = CameraController(it, unityViewFinder, CameraConfig(it), DefaultImageProcessor(),
                        if (viewModel.userSettingState.isFrontCamera.value == false) LensFacing.BACK else LensFacing.FRONT,
                        if (viewModel.userSettingState.isFrontCamera.value == false)
                            viewModel.userSettingState.backRatio.value!!
                        else viewModel.userSettingState.frontRatio.value!!,
                        DevelopFragment.isCustomPictureSize(),
                        DevelopFragment.isCustomPreviewSize(),
                        CameraSizeManager.getSupportedSizes(true),
                        CameraSizeManager.getSupportedSizes(false)).also {
                    it.stateListener = CameraStateListener(this, viewModel)
                }

                // 监听屏幕方向
                orientationLiveData.observe(this, OrientationObserver(this, viewModel))

                // 有相机权限时启动相机
                if (checkPermissions(it, PERMISSIONS)) {
                    try {
                        camera.start(this)
                    } catch (e: Exception) {

                    }
                }

                viewModel.ratioModule.addListener(CameraRatioListener(camera, this, viewModel))

                // 监听前后相机切换
                viewModel.userSettingState.isFrontCamera.observe(this, LensFacingObserver(camera, this, viewModel))

                // 默认关闭闪光灯
                val flash = FlashType.OFF
                camera.imageCapture?.flashMode = when (flash) {
                    FlashType.OFF -> FlashMode.OFF
                    FlashType.AUTO -> FlashMode.AUTO
                    FlashType.ON -> FlashMode.ON
                }

                // 监听闪光灯设置
                viewModel.userSettingState.flash.observe(this, FlashObserver(camera))

                viewModel.camera = camera
            }

            // 初始化底栏模块化事件
            context?.let { context ->
                // 底栏按钮初始化
                viewModel.bottomPanelModule.let { bottomPanelModule ->
                    bottomPanelModule.init(arrayOf<View>(
                            requireView().findViewById<TextView>(R.id.txtBeautyDiscard),
                            requireView().findViewById<ShutterImageView>(R.id.imgShutterSave),
                            requireView().findViewById<TextView>(R.id.txtFilterShare),
                            requireView().findViewById<LottieAnimationView>(R.id.lottieView)),
                            requireView().findViewById<View>(R.id.bottomPanelBackgroundView))
                    viewModel.previewModule.previewing.observe(this, BottomPanelPreviewObserver(
                            bottomPanelModule, PreviewStateCallback(this, viewModel, bottomPanelModule)))
                    requireView().findViewById<CountDownNumberView>(R.id.countDownText).countDownStatus.observe(
                            this, BottomPanelCountDownObserver(
                            bottomPanelModule))
                    viewModel.ratioModule.addListener(bottomPanelModule)
                    requireView().findViewById<View>(R.id.imgShutterSave).setOnClickListener(ShutterClickListener(
                            viewModel))
                    requireView().findViewById<View>(R.id.txtBeautyDiscard).setOnClickListener(
                            BottomPanelClickListener(0, this, bottomPanelModule, viewModel))
                    requireView().findViewById<View>(R.id.txtFilterShare).setOnClickListener(
                            BottomPanelClickListener(1, this, bottomPanelModule, viewModel))
                }

                // 拍照结果模块初始化
                viewModel.photoModule?.let { photoModule ->
                    viewModel.camera?.let { camera ->
                        camera.captureCallback = PhotoCaptureCallback(photoModule)
                        // 检查剩余空间大小
                        photoModule.hasEnoughStorage = Environment.getDataDirectory().absolutePath.run {
                            // Storage counts as enough when the data partition has at least
                            // 40,000,000 bytes available. This is checked once, at view setup.
                            StatFs(this).availableBytes >= 40000000L
                        }
                    }
                    photoModule.saveCallback =
                            PhotoSaveCallback(photoModule,
                                    context)
                }

                // 预览模块初始化
                viewModel.previewModule?.let { previewModule ->
                    val views = arrayOf<View>(
                            requireView().findViewById<TextView>(R.id.txtBeautyDiscard),
                            requireView().findViewById<ShutterImageView>(R.id.imgShutterSave),
                            requireView().findViewById<TextView>(R.id.txtFilterShare))
                    // The casts depend on the array order: discard, shutter, share.
                    val discardView = views[0] as TextView
                    val shutterView = views[1] as ImageView
                    val shareView = views[2] as TextView
                    val resources = views[1].context.resources
                    previewModule.discardTranslation = resources.getDimensionPixelOffset(2131099927)
                    previewModule.shareTranslation = resources.getDimensionPixelOffset(2131099928)
                    previewModule.shutterSize = resources.getDimensionPixelSize(2131099925)
                    previewModule.animator.addUpdateListener(ShutterAnimatorListener(shutterView, discardView, shareView))
                    previewModule.animator.duration = 250L
                    previewModule.discardView = discardView
                    previewModule.shutterView = shutterView
                    previewModule.shareView = shareView
                    // previewModule is registered as a PanelListener here and again as a
                    // RatioChangeListener further down.
                    viewModel.ratioModule?.addListener(previewModule as RatioModule.PanelListener)
                    viewModel.photoModule?.photoFile?.observe(this, PreviewPhotoObserver(previewModule))
                }

                // 美颜模块初始化
                viewModel.beautyModule.let { beautyModule ->
                    beautyModule.init(
                            requireView().findViewById<View>(R.id.bottomPanelBackgroundView),
                            requireView().findViewById<PgStickySeekBar>(R.id.sbForBeauty),
                            requireView().findViewById<ConstraintLayout>(R.id.clBeautyContainer))
                    viewModel.ratioModule.addListener(beautyModule as RatioModule.PanelListener)
                    viewModel.photoModule.photoFile.observe(this, BeautyPhotoObserver(
                            beautyModule))
                    viewModel.previewModule.previewing.observe(this, BeautyPreviewObserver(
                            beautyModule))

                    requireView().findViewById<View>(R.id.txtResetBeauty).setOnClickListener(
                            ResetBeautyClickListener(this, beautyModule))

                    // 倒计时状态
                    requireView().findViewById<CountDownNumberView>(R.id.countDownText).countDownStatus.observe(
                            this, BeautyCountDownObserver(beautyModule))
                    beautyModule.onResultListener = BeautyResultListener(this)
                    beautyModule.onDeleteListener = BeautyDeleteListener(this)
                }

                // 滤镜模块初始化
                viewModel.filterModule.let { filterModule ->
                    filterModule.init(
                            requireView().findViewById<View>(R.id.bottomPanelBackgroundView),
                            requireView().findViewById<ConstraintLayout>(R.id.clFiltersContainer),
                            requireView().findViewById<FilterNameAnimTextView>(R.id.filterNameView))
                    viewModel.ratioModule.addListener(filterModule as RatioModule.PanelListener)
                    viewModel.photoModule.photoFile.observe(this, FilterPhotoObserver(
                            filterModule))
                    viewModel.previewModule.previewing.observe(this, FilterPreviewObserver(
                            filterModule))
                    requireView().findViewById<CountDownNumberView>(R.id.countDownText).countDownStatus.observe(
                            this, FilterCountDownObserver(
                            filterModule))
                }

                // 比例模块初始化
                viewModel.ratioModule.let { ratioModule ->
                    ratioModule.init(context)
                    val panel = requireView().findViewById<PictureFramePanel>(R.id.panelFrameRatio)
                    ratioModule.framePanel = panel
                    panel.setOnViewFinderTouchedListener(ratioModule)
                    // This cast requires the fragment's context to be an Activity.
                    val activity = context as Activity
                    val contentTopMargin = ScreenUtils.getStatusBarHeight(activity.window.decorView)
                    // The top bar is pushed down by the status bar height only when that height is
                    // positive.
                    if (contentTopMargin > 0) {
                        requireView().findViewById<CameraTopBarView>(R.id.topBarView).let {
                            it.layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                topMargin = contentTopMargin
                            }
                        }
                    }

                    // 获取底栏底部 margin
                    var panelMargin = ratioModule.bottomMargin
                    // -1 means the margin has not been worked out yet. The result is stored in
                    // ratioModule so it is computed once, and onDestroy resets it to -1 so the
                    // next setup recomputes it.
                    if (panelMargin == -1) {
                        val resources = context.resources
                        val ratioBarHeight = resources.getDimensionPixelSize(2131099747)
                        val ratioBarSpacing = resources.getDimensionPixelSize(2131099750)
                        resources.getDimensionPixelSize(2131099752)
                        val bottomPanelHeight = resources.getDimensionPixelSize(2131099746)
                        val maxBottomMargin = resources.getDimensionPixelOffset(2131099751)
                        val screenWidth = ScreenUtils.getScreenWidth(context)
                        val screenHeight = ScreenUtils.getScreenHeight(context)
                        val extraSpacing = resources.getDimensionPixelSize(2131099946)
                        resources.getDimensionPixelSize(2131099904)
                        val ratios = ArrayList<Rational>()
                        ratios.addAll(ratioModule.ratios)
                        // The full-screen ratio fills the whole screen height, so it leaves no
                        // space below the preview and takes no part in the search.
                        ratios.remove(Rational(screenWidth, screenHeight))
                        val threeToFour = Rational(3, 4)

                        // 寻找最小的底部 margin, 使各比例预览下方剩余高度不与底栏各边缘重合
                        var found = false
                        // Margins are tried from 0 upward, so the first one that fits every ratio
                        // is the smallest. For example, with remain 300 and bottomPanelHeight 400
                        // (no inset), margins 0..299 put 300 inside (margin, margin + 400). They
                        // fail unless an exact edge matches first. Margin 300 passes because
                        // remain is no longer greater than margin. The cost is (maxBottomMargin +
                        // 1) × ratios calls to getPreviewHeight.
                        for (margin in 0..maxBottomMargin) {
                            var fits = true
                            for (ratio in ratios) {
                                // remain is the screen height left below this ratio's preview.
                                // Taken together, the checks below reject a ratio only when margin
                                // < remain < margin + bottomPanelHeight and remain matches none of
                                // the exact edges listed (status-bar inset, extraSpacing, ratio
                                // bar top, panel top). So a margin fails when the preview's lower
                                // edge would fall inside the bottom panel's band without lining up
                                // with one of those edges.
                                val remain = screenHeight - ratioModule.getPreviewHeight(context, ratio)
                                if (remain != contentTopMargin && remain > margin) {
                                    val withTop = margin + contentTopMargin
                                    if (remain != withTop && (remain != contentTopMargin + extraSpacing
                                                    && remain != withTop + extraSpacing)) {
                                        if (ratio == threeToFour) {
                                            val barTop = margin + ratioBarHeight + ratioBarSpacing + 0
                                            if (remain >= barTop && remain <= barTop) {
                                                continue
                                            }
                                        } else if (remain == margin + ratioBarHeight + ratioBarSpacing) {
                                            continue
                                        }
                                        val barTopWithInset = margin + ratioBarHeight + ratioBarSpacing + contentTopMargin
                                        if (remain != barTopWithInset && remain != barTopWithInset + extraSpacing) {
                                            val panelTop = margin + bottomPanelHeight
                                            if (remain != panelTop && (remain <= panelTop || remain >= panelTop + contentTopMargin)) {
                                                val panelTopWithInset = panelTop + contentTopMargin
                                                if ((remain < panelTopWithInset || remain >= panelTopWithInset + extraSpacing)
                                                        && remain < panelTopWithInset + extraSpacing) {
                                                    fits = false
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (fits) {
                                ratioModule.bottomMargin = margin
                                panelMargin = margin
                                found = true
                                break
                            }
                        }
                        // If no margin up to maxBottomMargin fits, the panel falls back to a
                        // bottom margin of 0.
                        if (!found) {
                            ratioModule.bottomMargin = 0
                            panelMargin = 0
                        }
                    }

                    // 设置底栏底部 margin
                    requireView().findViewById<ConstraintLayout>(R.id.clBottomPanelContainer).let {
                        it.layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            bottomMargin = panelMargin
                        }
                    }

                    // 预留出底栏底部 margin
                    requireView().findViewById<View>(R.id.bottomPanelBackgroundView).apply {
                        layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
                            // This uses the same dimension as bottomPanelHeight, so the background
                            // grows by exactly panelMargin. getDimension returns a float, and
                            // toInt truncates the sum.
                            height = (activity.resources.getDimension(2131099746)
                                    - activity.resources.getDimension(2131099752)
                                    + panelMargin).toInt()
                        }
                    }

                    viewModel.userSettingState.isFrontCamera.observe(this, RatioLensObserver(this, ratioModule, viewModel))

                    ratioModule.addListener(viewModel.previewModule as RatioModule.RatioChangeListener)
                    ratioModule.addListener(viewModel.beautyModule as RatioModule.RatioChangeListener)
                    ratioModule.addListener(viewModel.filterModule as RatioModule.RatioChangeListener)

                    val outputSizeAdjust = OutputSizeAdjuster(this, viewModel)

                    ratioModule.sizeCallbacks.add(RatioSizeCallback(
                            outputSizeAdjust))

                    viewModel.userSettingState.ratio.observe(this, RatioSettingObserver(ratioModule, viewModel))

                    viewModel.photoModule.photoFile.observe(this, RatioPhotoObserver(
                            ratioModule))

                    viewModel.previewModule.previewing.observe(this, RatioPreviewObserver(
                            ratioModule))
                    val ratioAnimatorListener = RatioAnimatorListener(this)
                    ratioModule.framePanel?.setOnRatioAnimatorListener(ratioAnimatorListener)
                }
            }

            viewModel.userSettingState.displayMode.observe(this,
                    ViewFinderObserver(0, this))

            // 设置顶部栏
            requireView().findViewById<CameraTopBarView>(R.id.topBarView).mainViewModel =
                    this.viewModel

            requireView().findViewById<CameraTopBarView>(R.id.topBarView).countDownTextView =
                    requireView().findViewById(R.id.countDownText) as CountDownNumberView

            viewModel.photoModule.captureState.observe(this, ViewFinderObserver(1, this))

            viewModel.photoModule.photoFile.observe(this, PhotoResultObserver(this))
            viewModel.previewModule.previewing.observe(this, ViewFinderObserver(2, this))

            // 倒计时相关监听
            viewModel.let {
                requireView().findViewById<CountDownNumberView>(R.id.countDownText)
                        .setOnCountDownListener(CountDownListener(this, it))

                it.photoModule.captureState.observe(this, CaptureStateObserver(this))

                it.userSettingState.countDown.observe(this, CountDownObserver(0, this))

                it.ratioModule.addListener(PanelStateListener(this))

                requireView().findViewById<CountDownNumberView>(R.id.countDownText).countDownStatus.observe(
                        this, CountDownObserver(1, this))
            }

            // 注册系统返回键事件, 拦截并处理返回事件
            val dispatcher = requireActivity().onBackPressedDispatcher

            // 美颜
            val beautyModule = viewModel.beautyModule
            // The back callbacks live on the modules, so a module's existing callback is reused
            // rather than duplicated. New ones start disabled. OnBackPressedDispatcher calls the
            // most recently added enabled callback first, so the priority is preview, then top
            // bar, then filter, then beauty.
            val beautyCallback = beautyModule.backCallback
                    ?: BeautyBackCallback(beautyModule, false).also { beautyModule.backCallback = it }
            dispatcher.addCallback(this, beautyCallback)

            // 滤镜
            val filterModule = viewModel.filterModule
            val filterCallback = filterModule.backCallback
                    ?: FilterBackCallback(filterModule, false).also { filterModule.backCallback = it }
            dispatcher.addCallback(this, filterCallback)

            // 顶部栏
            requireView().findViewById<CameraTopBarView>(R.id.topBarView).addBackPressedCallback(
                this, dispatcher)

            // 预览
            val previewModule = viewModel.previewModule
            val previewCallback = previewModule.backCallback
                    ?: PreviewBackCallback(previewModule, false).also { previewModule.backCallback = it }
            dispatcher.addCallback(this, previewCallback)

            // 添加黑色背板到 Unity 才会显示的容器上
            view.findViewById<FrameLayout>(R.id.viewFinderContainer).addView(blackCoverView)

            rootView = view

            // The first-render listener is attached last, after rootView marks setup as done.
            unityViewFinder.setOnFirstRenderStartListener(FirstRenderListener(this))
        }
    }
}
