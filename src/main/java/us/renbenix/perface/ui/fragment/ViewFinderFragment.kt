/*
 * Hosts the Unity-rendered camera preview and turns captures into HDCameraSessionResult objects
 * for Unity. Setup is spread over the lifecycle: onAttach gets the fragment-scoped MainModel,
 * onCreate registers the Unity callee and its camera listeners, and the first onViewCreated builds
 * the CameraModule and wires each panel module to views, LiveData and back-press callbacks.
 * rootView doubles as the done-once flag for that wiring, and onDestroy resets the ratio
 * controller so the next setup starts empty. onResume and onPause toggle rendering, orientation
 * listening and the activity key handler. captureFile reads the saved photo, runs face detection
 * on a downsampled copy and stores the face data on the model before returning the result.
 */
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
import app.beauty.callback.BooleanCallbackAdapter
import app.beauty.callback.BooleanObserver
import app.beauty.callback.CameraCloseTask
import app.beauty.callback.CaptureObserver
import app.beauty.callback.CaptureResultObserver
import app.beauty.callback.DismissHandler
import app.beauty.callback.EnabledObserver
import app.beauty.callback.FileReadyObserver
import app.beauty.callback.GridVisibilityObserver
import app.beauty.callback.GridRestoreObserver
import app.beauty.callback.LoadErrorObserver
import app.beauty.callback.MarginUpdateListener
import app.beauty.callback.PanelBackHandler
import app.beauty.callback.PanelStateObserver
import app.beauty.callback.SettingsViewModel
import app.beauty.callback.ShutterStateObserver
import app.beauty.callback.StateObserver
import app.beauty.callback.StoragePermissionListener
import app.beauty.main.MainModel
import app.camera.CameraFacing
import app.camera.CameraModule
import app.camera.CameraUtils
import app.camera.FlashMode as FlashType
import app.camera.preview.PreviewSizeSelector
import app.camera.viewfinder.AspectRatioChangeListener
import app.camera.viewfinder.BottomPanelClickListener
import app.camera.viewfinder.CameraFacingObserver
import app.camera.viewfinder.FacingRatioObserver
import app.camera.viewfinder.CameraStateCallback
import app.camera.viewfinder.CameraSwitchObserver
import app.camera.viewfinder.CaptureActionClickListener
import app.camera.viewfinder.CountDownCaptureListener
import app.camera.viewfinder.CountDownMarginRunnable
import app.camera.viewfinder.CountDownObserver
import app.camera.viewfinder.CountDownStatusObserver
import app.camera.viewfinder.ExitDialogClickListener
import app.camera.viewfinder.FlashModeObserver
import app.camera.viewfinder.FramePanelListener
import app.camera.viewfinder.MainActivityListener
import app.camera.viewfinder.OrientationListener
import app.camera.viewfinder.StoragePanelEventListener
import app.camera.viewfinder.TopBarHideAction
import app.camera.viewfinder.TopBarHideObserver
import app.camera.viewfinder.ViewFinderButtonSetup
import app.camera.viewfinder.ViewFinderCallback
import app.camera.viewfinder.ViewFinderCameraSession
import app.camera.viewfinder.ViewFinderCaptureListener
import app.camera.viewfinder.ViewFinderHolder
import app.camera.viewfinder.ViewFinderObserver
import app.camera.viewfinder.ViewFinderPanelActionListener
import app.camera.viewfinder.ViewFinderPanelStateListener
import app.camera.viewfinder.ViewFinderStateObserver
import app.camera.viewfinder.ViewFinderVisibilityFunction
import app.exif.ScreenUtil
import app.facedetect.DetectionResult
import app.facedetect.FaceConfig
import app.facedetect.FaceDetector
import app.facedetect.facepp.FacePPDetector
import app.guidance.GuidanceManager
import app.storage.RawPhotoStorage
import app.unity.FacesDataMapper
import com.airbnb.lottie.LottieAnimationView
import com.unity3d.player.UnityPlayer
import java.io.File
import kotlin.math.min
import us.renbenix.common.util.checkPermissions
import app.log.Logger
import us.renbenix.perface.R
import us.renbenix.perface.base.PerfaceApplication
import us.renbenix.perface.develop.DevelopFragment
import app.location.LocationHelper
import us.renbenix.perface.tracker.PageTracker
import us.renbenix.perface.ui.activity.MainActivity
import us.renbenix.perface.ui.view.CameraTopBarView
import us.renbenix.perface.ui.view.PermissionView
import us.renbenix.perface.ui.view.ShutterImageView
import us.renbenix.perface.ui.view.UnityViewFinder
import us.renbenix.unityperface.BaseUnityPlayerFragment
import us.renbenix.unityperface.api.CalleeByUnity
import us.renbenix.widget.CountDownNumberView
import us.renbenix.widget.FilterNameAnimTextView
import us.renbenix.widget.PictureFramePanel
import us.renbenix.widget.seekbar.PgStickySeekBar

/**
 * This is the camera viewfinder. It hosts the UnityPlayer, drives the camera, and wires the ratio,
 * beauty, filter, preview and photo modules from MainModel to its views. Captures are handed
 * to Unity either as a screenshot of the render texture or as a saved photo file.
 */
class ViewFinderFragment : BaseUnityPlayerFragment() {

    /**
     * PERMISSIONS is checked in onResume to show or hide PermissionView, and in onViewCreated to
     * decide whether the camera is bound to the lifecycle.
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

    /**
     * Set in onAttach from ViewModelProviders.of(this), so it is scoped to this fragment;
     * onViewCreated returns at once while it is still null.
     */
    var viewModel: MainModel? = null

    /**
     * Stays null until the end of the first onViewCreated; while set, onCreateView returns it
     * instead of inflating and onViewCreated skips all wiring. onDestroy clears it again.
     */
    private var rootView: View? = null

    /**
     * Assigned only in createUnityPlayer; onPause, onResume and both capture methods read it, and
     * a lateinit read before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var unityViewFinder: UnityViewFinder

    /**
     * Created in onCreate, enabled in onResume and disabled in onPause, so orientation events
     * arrive only while the fragment is resumed.
     */
    private var orientationListener: OrientationEventListener? = null

    /**
     * Created lazily by the first captureFile call that finds a file and reused afterwards; later
     * calls change only rotation and minFaceSize on its config.
     */
    private var imageProcessor: FaceDetector? = null

    var imageSession: DetectionResult? = null

    var coverStepCount = 0

    /**
     * -1 until an orientation is stored; captureFile passes the current value to
     * CameraUtils.faceRotation as is.
     */
    var deviceOrientation = -1

    /**
     * Given 0 in onCreate and observed by ViewFinderStateObserver in onViewCreated.
     */
    val coverStepLive = MutableLiveData<Int>()

    /**
     * Built in onCreateView (hidden, full size) and added to viewFinderContainer near the end of
     * the first onViewCreated.
     */
    var blackCoverView: View? = null


    /**
     * Runs before onCreate, so the model exists when onCreate registers the ratio callback and the
     * Unity listeners.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProviders.of(this).get(MainModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val context = context ?: return

        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, which reads PreviewSizeSelector.sizeTable for both camera
        // facings when building the CameraModule.
        PreviewSizeSelector.populate(context)

        // 初始化屏幕方向监听回调
        orientationListener = OrientationListener(this, activity)

        // Starting at 0 gives ViewFinderStateObserver a value as soon as it is attached in
        // onViewCreated.
        coverStepLive.value = 0
        // When the model is null, none of the Unity wiring below happens, and CalleeByUnity.mImpl
        // keeps whatever value it had.
        viewModel?.let {
            it.ratioController.addRatioCallback(ViewFinderVisibilityFunction(this))

            // 初始化 UnityPlayer 调度对象
            CalleeByUnity.mImpl = it.beautyEffectController.unityApi
            // Both listeners hold this fragment and the model; onDestroy clears
            // CalleeByUnity.mImpl but does not reset these two fields.
            it.beautyEffectController.unityApi.cameraSession = ViewFinderCameraSession(this, it)
            it.beautyEffectController.unityApi.cameraCaptureListener = ViewFinderCaptureListener(this, it)

            // Location updates start only if fine location is already granted; no request is made
            // here. onDestroy stops them in either case.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // 有精确定位权限时, 开始获取位置
                LocationHelper.startLocationUpdates(PerfaceApplication.getInstance())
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
    fun captureScreenShot(mirrorState: Int, rotation: Int, outputWidth: Int, outputHeight: Int): CalleeByUnity.HDCameraSessionResult {
        // Screenshot mode passes no image bytes: Unity gets the live output texture id and the
        // texture size of unityViewFinder, plus the requested output size.
        val sessionResult = CalleeByUnity.HDCameraSessionResult()

        sessionResult.MirrorState = mirrorState
        sessionResult.Rotation = rotation
        sessionResult.TextureWidth = unityViewFinder.textureWidth
        sessionResult.TextureHeight = unityViewFinder.textureHeight
        sessionResult.InputTextureID = unityViewFinder.outputTextureId

        // 1:1 和 全屏两种情况下输出尺寸不一致
        if (viewModel?.ratioController?.currentRatio == SettingsViewModel.SQUARE_RATIO) {
            // For 1:1 the height is forced to the width, e.g. a 1080x1920 request yields
            // 1080x1080; other ratios keep both values.
            sessionResult.OutputWidth = outputWidth
            sessionResult.OutputHeight = outputWidth
        } else {
            sessionResult.OutputWidth = outputWidth
            sessionResult.OutputHeight = outputHeight
        }

        Logger.d("screenShotCapture, TextureWidth=${sessionResult.TextureWidth}, TextureHeight=${sessionResult.TextureHeight}," +
                "OutputWidth=${sessionResult.OutputWidth}, OutputHeight=${sessionResult.OutputHeight}, rotation=${sessionResult.Rotation}")

        // Nothing here reads the camera or files, so the result depends only on the arguments, the
        // current texture and the current ratio.
        return sessionResult
    }

    /**
     * 文件模式拍照, 将拍好的照片文件交给 Unity
     * @param mirrorState 镜像状态
     * @param outputHeight    输出高度
     * @param outputWidth     输出宽度
     */
    fun captureFile(mirrorState: Int, outputHeight: Int, outputWidth: Int): CalleeByUnity.HDCameraSessionResult {
        // Assigned on exactly one of the two branches below; with no saved file the caller gets a
        // default result.
        val sessionResult: CalleeByUnity.HDCameraSessionResult

        val isFrontCamera = unityViewFinder.isFrontCamera()
        // This rotation feeds only the detector config; the Rotation sent to Unity is derived
        // separately from getRotationDegree() + 180.
        val photoRotation = CameraUtils.faceRotation(isFrontCamera, deviceOrientation,
                unityViewFinder.getRotationDegree())
        Logger.d("fileCapture rotation, isFrontCamera=${unityViewFinder.isFrontCamera()}, deviceOrientation=${deviceOrientation}, photoOrientation=deviceOrientation=${deviceOrientation}, cameraOrientation=viewFinderRotation=${unityViewFinder.getRotationDegree()}")
        // Reads the current value of fileLiveData without observing it, so the result depends on
        // the file stored by the latest capture.
        val file: File? = viewModel?.storageViewModel?.fileLiveData?.value

        if (file != null) {
            // 按长边约 600 像素采样解码
            val options = BitmapFactory.Options()
            // With inJustDecodeBounds, the first decode fills only outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, options)
            val picWidth = options.outWidth
            val picHeight = options.outHeight
            val sampleOptions = BitmapFactory.Options()
            // Integer division on the long side: a 4000x3000 photo gives 6, which BitmapFactory
            // rounds down to a power of two (4), decoding 1000x750. A long side below 600 gives 0,
            // which the decoder treats as 1.
            sampleOptions.inSampleSize = Math.max(picWidth, picHeight) / 600
            val sampledBmp: Bitmap = BitmapFactory.decodeFile(file.absolutePath, sampleOptions)
            // The minFaceSize is one fifth of the shorter side of the sampled bitmap, for example 750
            // / 5 = 150.
            val minFaceSize = min(sampledBmp.width, sampledBmp.height) / 5
            // The detector is configured and initialised only once. If context is null at that
            // moment, init is skipped but the instance is still kept.
            if (imageProcessor == null) {
                imageProcessor = FacePPDetector()
                (imageProcessor!! as FacePPDetector).config.also {
                    // Static detection for a single still image, with faces below 0.4 confidence
                    // filtered out and smoothing between frames turned off.
                    it.detectionMode = FaceConfig.DetectionMode.STATIC_NORMAL
                    it.confidenceFilter = 0.4f
                    it.isSmooth = false
                }.let {
                    (imageProcessor!! as FacePPDetector).config = it
                }
                context?.let {
                    (imageProcessor!! as FacePPDetector).init(it)
                }
            }
            (imageProcessor!! as FacePPDetector).config.also {
                // Set on every call because rotation depends on the current device orientation and
                // minFaceSize on the size of the sampled bitmap.
                it.rotation = photoRotation
                it.minFaceSize = minFaceSize
            }.let {
                (imageProcessor!! as FacePPDetector).config = it
            }
            // Detection runs on the sampled bitmap, not the full photo. The faces are then rotated
            // by the same angle later sent to Unity as Rotation and normalized, so their
            // coordinates do not depend on the sample size.
            val session = (imageProcessor!! as FacePPDetector).detect(sampledBmp)
            session.transformFaces(unityViewFinder.getRotationDegree() + 180, false)
            session.normalize()
            // Face data is written to the model before the result is built, so it matches the
            // photo whose bytes are returned.
            viewModel?.beautyEffectController?.nativeFacesData = FacesDataMapper.toNativeFacesData(session)

            // 输出纹理尺寸
            val height = min(outputHeight, picHeight)
            // Each side is capped by the photo's own size. For example, an output of 1080x1920
            // with a 4000x3000 photo gives width 1080 and height 1920.
            val width = min(outputWidth, picWidth)

            sessionResult = CalleeByUnity.HDCameraSessionResult()

            // Unity receives the full, unsampled file bytes; InputTextureID -1 goes with them,
            // unlike screenshot mode, which passes a texture id.
            sessionResult.InputTextureImage = file.readBytes()
            sessionResult.InputTextureID = -1
            sessionResult.MirrorState = mirrorState
            sessionResult.Rotation = unityViewFinder.getRotationDegree() + 180
            sessionResult.TextureWidth = width
            sessionResult.TextureHeight = height

            // 1:1 和 全屏两种情况下输出尺寸不一致
            if (viewModel?.ratioController?.currentRatio == SettingsViewModel.SQUARE_RATIO) {
                // Square uses the capped height for both sides. Otherwise OutputWidth takes height
                // and OutputHeight takes width, so a 1080x1920 texture yields 1920x1080 output.
                sessionResult.OutputWidth = height
                sessionResult.OutputHeight = height
            } else {
                sessionResult.OutputWidth = height
                sessionResult.OutputHeight = width
            }
            Logger.d("fileCapture, TextureWidth=${sessionResult.TextureWidth}, TextureHeight=${sessionResult.TextureHeight}, " +
                    "OutputWidth=${sessionResult.OutputWidth}, OutputHeight=${sessionResult.OutputHeight}, rotation=${sessionResult.Rotation}")
        } else {
            sessionResult = CalleeByUnity.HDCameraSessionResult()
        }

        return sessionResult
    }

    /**
     * 将倒计时数字放到上下两段之间剩余空间的中间
     */
    fun updateCountDownPosition(margins: Triple<Int, Int, Int>) {
        // margins.first is the top offset and margins.second the bottom one; the whole Triple is
        // passed on to CountDownMarginRunnable with the computed top.
        context?.let {
            val space = ScreenUtil.getScreenHeight(it) - margins.first - margins.second
            // Before layout the view's height is 0, so it is measured with UNSPECIFIED specs to
            // get its natural height.
            val measuredHeight = if (view!!.findViewById<CountDownNumberView>(R.id.countDownText).height == 0) {
                val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                view!!.findViewById<CountDownNumberView>(R.id.countDownText).measure(widthSpec, heightSpec)
                view!!.findViewById<CountDownNumberView>(R.id.countDownText).measuredHeight
            } else {
                view!!.findViewById<CountDownNumberView>(R.id.countDownText).height
            }
            // With screen height 2000, margins 200 and 600, and a 100 px view: space = 1200, so
            // top = 200 + 600 - 50 = 750.
            val top = margins.first + space / 2 - measuredHeight / 2
            // Applied 200 ms later on the main looper; calling again within that window posts a
            // second runnable, and both run.
            Handler(Looper.getMainLooper()).postDelayed(CountDownMarginRunnable(top, this, margins), 200L)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // blackCoverView is only recreated when a fresh layout is inflated; a kept rootView is
        // returned with its existing cover already attached.
        return rootView ?: run {
            blackCoverView = View(context).apply {
                setBackgroundColor(Color.BLACK)
                // 初始不可见
                visibility = View.GONE
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }

            inflater.inflate(R.layout.fragment_view_finder, container, false)
        }
    }

    /**
     * Requires the view to exist; view!! throws if it is read before onCreateView returns or after
     * the view is destroyed.
     */
    override fun getUnityContainer(): ViewGroup {
        // 这里将UnityPlayer添加到自己的布局文件中
        return view!!.findViewById<FrameLayout>(R.id.viewFinderContainer)
    }

    /**
     * Besides returning the player, this assigns unityViewFinder, which every other method here
     * relies on, and registers it as the GL render target.
     */
    override fun createUnityPlayer(): UnityPlayer {
        unityViewFinder = UnityViewFinder(context!!)
        setGLRender(unityViewFinder)
        return unityViewFinder
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clearing rootView makes the next onCreateView inflate again and the next onViewCreated
        // redo all wiring.
        rootView = null
        // These lists and observers on the ratio controller are filled during onViewCreated;
        // clearing them stops the destroyed views from being called again. Setting
        // bottomPanelMargin to -1 forces the margin search to run again.
        viewModel?.ratioController?.let {
            it.ratioListeners.clear()
            it.interceptors.clear()
            it.availableRatios.clear()
            it.backRatioObserver = null
            it.frontRatioObserver = null
            it.bottomPanelMargin = -1
        }

        if (viewModel != null && viewModel!!.beautyEffectController != null) {
            // mImpl was set in onCreate only when viewModel was non-null, and this check clears it
            // under the same condition.
            CalleeByUnity.mImpl = null
        }
        LocationHelper.stopLocationUpdates(PerfaceApplication.getInstance())

        // Pairs with PageTracker.attach in the first onViewCreated.
        PageTracker.detach()
    }

    override fun onPause() {
        // Rendering is released here, before super.onPause; onResume sets renderEnable back only
        // when no result is on screen.
        unityViewFinder.releaseRender()
        super.onPause()

        // Orientation events and the activity's key handler are both dropped while paused;
        // onResume restores each of them.
        orientationListener?.disable()
        (activity as MainActivity?)?.keyHandler = null
    }

    override fun onResume() {
        super.onResume()

        // 处于预览状态时不恢复渲染
        if (viewModel?.photoProcessPresenter?.resultShownLive?.value != true) {
            // While a captured result is shown, the preview stays off after resume instead of
            // drawing under the result.
            unityViewFinder.renderEnable = true
        }
        orientationListener?.enable()
        (activity as MainActivity?)?.keyHandler = MainActivityListener(this)

        val context = context
        // With a null context the permission view is hidden rather than shown.
        if (context != null && !checkPermissions(context, PERMISSIONS)) {
            view!!.findViewById<PermissionView>(R.id.permissionView).visibility = View.VISIBLE
        } else {
            view!!.findViewById<PermissionView>(R.id.permissionView).visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All of the wiring below needs the model; without one, super.onViewCreated is not called
        // either.
        val viewModel = viewModel ?: return

        if (rootView == null) {
            // Everything in this block runs only on the first view creation, or again after
            // onDestroy has cleared rootView.
            super.onViewCreated(view, savedInstanceState)

            PageTracker.attach(this)

            // Facing is BACK only when frontCameraLive is exactly false; null selects FRONT. The
            // ratio for that facing comes from its LiveData with !!, so it must already hold a
            // value.
            context?.let {
                var camera = CameraModule(it, unityViewFinder, RawPhotoStorage(it), FacePPDetector(),
                        if (viewModel.settingsViewModel.frontCameraLive.value == false) CameraFacing.BACK else CameraFacing.FRONT,
                        if (viewModel.settingsViewModel.frontCameraLive.value == false)
                            viewModel.settingsViewModel.backRatioLive.value!!
                        else viewModel.settingsViewModel.frontRatioLive.value!!,
                        DevelopFragment.useFaceCut,
                        DevelopFragment.useFaceResolution,
                        PreviewSizeSelector.sizeTable.getSizes(true),
                        PreviewSizeSelector.sizeTable.getSizes(false)).also {
                    // The state callback is attached before binding, so it is in place for the
                    // first camera state.
                    it.listener = CameraStateCallback(this, viewModel)
                }

                // 监听屏幕方向
                coverStepLive.observe(this, ViewFinderStateObserver(this, viewModel))

                // 有相机权限时启动相机
                if (checkPermissions(it, PERMISSIONS)) {
                    try {
                        // A failed bind is only printed; the module is still stored and all
                        // listeners are still registered with it.
                        camera.bindToLifecycle(this)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Ratio changes go to AspectRatioChangeListener together with the camera module.
                viewModel.ratioController.addRatioListener(AspectRatioChangeListener(camera, this, viewModel))

                // 监听前后相机切换
                viewModel.settingsViewModel.frontCameraLive.observe(this, CameraFacingObserver(camera, this, viewModel))

                // 默认关闭闪光灯
                val flash = FlashType.OFF
                // flash is a fixed OFF, so every new module starts with flash off;
                // FlashModeObserver applies later settings. The app's FlashMode is mapped to the
                // CameraX one, and a null imageCaptureUseCase skips the assignment.
                camera.imageCaptureUseCase?.flashMode = when (flash) {
                    FlashType.OFF -> FlashMode.OFF
                    FlashType.AUTO -> FlashMode.AUTO
                    FlashType.ON -> FlashMode.ON
                }

                // 监听闪光灯设置
                viewModel.settingsViewModel.flashModeLive.observe(this, FlashModeObserver(camera))

                // Must happen before the photo-module block below, which reads
                // viewModel.cameraModule to attach the photo callback.
                viewModel.cameraModule = camera
            }

            // 初始化底栏模块化事件
            context?.let { context ->
                // 底栏按钮初始化
                viewModel.framePanelController.let { bottomPanelModule ->
                    bottomPanelModule.bind(arrayOf<View>(
                            requireView().findViewById<TextView>(R.id.txtBeautyDiscard),
                            requireView().findViewById<ShutterImageView>(R.id.imgShutterSave),
                            requireView().findViewById<TextView>(R.id.txtFilterShare),
                            requireView().findViewById<LottieAnimationView>(R.id.lottieView)),
                            requireView().findViewById<View>(R.id.bottomPanelBackgroundView))
                    // The bottom panel reacts to the result-shown state, to the countdown status,
                    // and (registered next) to ratio changes.
                    viewModel.photoProcessPresenter.resultShownLive.observe(this, LoadErrorObserver(
                            bottomPanelModule, ViewFinderButtonSetup(this, viewModel, bottomPanelModule)))
                    requireView().findViewById<CountDownNumberView>(R.id.countDownText).countDownStatus.observe(
                            this, PanelStateObserver(
                            bottomPanelModule))
                    viewModel.ratioController.addRatioListener(bottomPanelModule)
                    // The two side buttons share one listener class, told apart by index 0 for
                    // discard and 1 for share.
                    requireView().findViewById<View>(R.id.imgShutterSave).setOnClickListener(CaptureActionClickListener(
                            viewModel))
                    requireView().findViewById<View>(R.id.txtBeautyDiscard).setOnClickListener(
                            BottomPanelClickListener(0, this, bottomPanelModule, viewModel))
                    requireView().findViewById<View>(R.id.txtFilterShare).setOnClickListener(
                            BottomPanelClickListener(1, this, bottomPanelModule, viewModel))
                }

                // 拍照结果模块初始化
                viewModel.storageViewModel?.let { photoModule ->
                    viewModel.cameraModule?.let { camera ->
                        camera.photoCallback = StoragePermissionListener(photoModule)
                        // 检查剩余空间大小
                        photoModule.hasEnoughStorage = Environment.getDataDirectory().absolutePath.run {
                            // Free space on the data directory is compared with 40,000,000 bytes
                            // (about 40 MB). The check runs only here, once per setup, and only
                            // when a camera module exists.
                            StatFs(this).availableBytes >= 40000000L
                        }
                    }
                    // The callback is set even when no camera module exists; only the photo
                    // callback and the storage check depend on one.
                    photoModule.callback =
                            StoragePanelEventListener(photoModule,
                                    context)
                }

                // 预览模块初始化
                viewModel.photoProcessPresenter?.let { previewModule ->
                    val views = arrayOf<View>(
                            requireView().findViewById<TextView>(R.id.txtBeautyDiscard),
                            requireView().findViewById<ShutterImageView>(R.id.imgShutterSave),
                            requireView().findViewById<TextView>(R.id.txtFilterShare))
                    // The casts match the view types found just above: index 0 is discard, 1 is
                    // the shutter, 2 is share.
                    val discardView = views[0] as TextView
                    val shutterView = views[1] as ImageView
                    val shareView = views[2] as TextView
                    val resources = views[1].context.resources
                    // The margins and gap come from dimension resources, and the animator below
                    // moves the three buttons through MarginUpdateListener.
                    previewModule.shutterMargin = resources.getDimensionPixelOffset(R.dimen.result_shutter_margin)
                    previewModule.shutterMinMargin = resources.getDimensionPixelOffset(R.dimen.result_shutter_min_margin)
                    previewModule.shutterGap = resources.getDimensionPixelSize(R.dimen.result_shutter_gap)
                    previewModule.animator.addUpdateListener(MarginUpdateListener(shutterView, discardView, shareView))
                    // Every run of the preview animator lasts 250 ms.
                    previewModule.animator.duration = 250L
                    previewModule.discardView = discardView
                    previewModule.shutterView = shutterView
                    previewModule.shareView = shareView
                    // previewModule is registered as an Interceptor here and again as a
                    // RatioListener further down.
                    viewModel.ratioController?.addInterceptor(previewModule)
                    // The preview module reacts to each new capture file through
                    // CaptureResultObserver.
                    viewModel.storageViewModel?.fileLiveData?.observe(this, CaptureResultObserver(previewModule))
                }

                // 美颜模块初始化
                viewModel.beautyPanel.let { beautyModule ->
                    beautyModule.bind(
                            requireView().findViewById<View>(R.id.bottomPanelBackgroundView),
                            requireView().findViewById<PgStickySeekBar>(R.id.sbForBeauty),
                            requireView().findViewById<ConstraintLayout>(R.id.clBeautyContainer))
                    // The beauty module listens to ratio changes, new capture files, the
                    // result-shown state and the countdown status.
                    viewModel.ratioController.addInterceptor(beautyModule)
                    viewModel.storageViewModel.fileLiveData.observe(this, CaptureObserver(
                            beautyModule))
                    viewModel.photoProcessPresenter.resultShownLive.observe(this, EnabledObserver(
                            beautyModule))

                    requireView().findViewById<View>(R.id.txtResetBeauty).setOnClickListener(
                            ExitDialogClickListener(this, beautyModule))

                    // 倒计时状态
                    requireView().findViewById<CountDownNumberView>(R.id.countDownText).countDownStatus.observe(
                            this, ShutterStateObserver(beautyModule))
                    // Both guidance sources hold this fragment.
                    beautyModule.colorGuideSource = ViewFinderPanelStateListener(this)
                    beautyModule.captureGuideSource = ViewFinderPanelActionListener(this)
                }

                // 滤镜模块初始化
                viewModel.filterPanelController.let { filterModule ->
                    filterModule.setup(
                            requireView().findViewById<View>(R.id.bottomPanelBackgroundView),
                            requireView().findViewById<ConstraintLayout>(R.id.clFiltersContainer),
                            requireView().findViewById<FilterNameAnimTextView>(R.id.filterNameView))
                    // The filter module is wired to the same four sources as the beauty module,
                    // through its own observer classes.
                    viewModel.ratioController.addInterceptor(filterModule)
                    viewModel.storageViewModel.fileLiveData.observe(this, FileReadyObserver(
                            filterModule))
                    viewModel.photoProcessPresenter.resultShownLive.observe(this, BooleanObserver(
                            filterModule))
                    requireView().findViewById<CountDownNumberView>(R.id.countDownText).countDownStatus.observe(
                            this, StateObserver(
                            filterModule))
                }

                // 比例模块初始化
                viewModel.ratioController.let { ratioModule ->
                    ratioModule.updateAvailableRatios(context)
                    // The panel passes viewfinder touches on to the ratio module.
                    val panel = requireView().findViewById<PictureFramePanel>(R.id.panelFrameRatio)
                    ratioModule.panel = panel
                    panel.setOnViewFinderTouchedListener(ratioModule)
                    val activity = context as Activity
                    // The top bar is pushed below the status bar only when its height is positive.
                    val contentTopMargin = ScreenUtil.getStatusBarHeight(activity.window.decorView)
                    if (contentTopMargin > 0) {
                        requireView().findViewById<CameraTopBarView>(R.id.topBarView).let {
                            it.layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                topMargin = contentTopMargin
                            }
                        }
                    }

                    // 获取底栏底部 margin
                    var panelMargin = ratioModule.bottomPanelMargin
                    // -1 means no margin has been computed; it is set again after the search, so
                    // the search runs at most once per setup.
                    if (panelMargin == -1) {
                        val resources = context.resources
                        val ratioBarHeight = resources.getDimensionPixelSize(R.dimen.bottom_bar_height)
                        val ratioBarSpacing = resources.getDimensionPixelSize(R.dimen.bottom_bar_margin)
                        resources.getDimensionPixelSize(R.dimen.beauty_tab_height)
                        val bottomPanelHeight = resources.getDimensionPixelSize(R.dimen.bottom_panel_height)
                        val maxBottomMargin = resources.getDimensionPixelOffset(R.dimen.bottom_panel_max_margin)
                        val screenWidth = ScreenUtil.getScreenWidth(context)
                        val screenHeight = ScreenUtil.getScreenHeight(context)
                        val extraSpacing = resources.getDimensionPixelSize(R.dimen.top_bar_height)
                        resources.getDimensionPixelSize(R.dimen.top_bar_padding)
                        val ratios = ArrayList<Rational>()
                        ratios.addAll(ratioModule.availableRatios)
                        // The ratio equal to the screen's own width/height ratio, if listed, is
                        // left out of the search.
                        ratios.remove(Rational(screenWidth, screenHeight))
                        val threeToFour = Rational(3, 4)

                        // 寻找最小的底部 margin, 使各比例预览下方剩余高度不与底栏各边缘重合
                        var found = false
                        // Margins are tried from 0 upward, so the first one that fits every ratio
                        // is the smallest. For example, with remain 300 and bottomPanelHeight 400
                        // (no inset), margins 0..299 put 300 inside (margin, margin + 400). They
                        // fail unless an exact edge matches first. Margin 300 passes because
                        // remain is no longer greater than margin. The cost is (maxBottomMargin +
                        // 1) × ratios calls to calcPreviewHeight.
                        for (margin in 0..maxBottomMargin) {
                            // A margin fits when no ratio fails. Taken together, the nested tests
                            // fail a ratio only when margin < remain < margin + bottomPanelHeight
                            // and remain matches none of the listed edges. A remain in [panelTop,
                            // panelTop + inset) or higher passes. For example, with remain 540 and
                            // panel height 400, margin 100 passes (540 > 500) but margin 200
                            // fails.
                            var fits = true
                            for (ratio in ratios) {
                                val remain = screenHeight - ratioModule.calcPreviewHeight(context, ratio)
                                // Ratios whose leftover height equals the inset, or is not above
                                // the margin, can never fail this margin.
                                if (remain != contentTopMargin && remain > margin) {
                                    val withTop = margin + contentTopMargin
                                    if (remain != withTop && (remain != contentTopMargin + extraSpacing
                                                    && remain != withTop + extraSpacing)) {
                                        // Both branches skip the ratio only when remain equals
                                        // margin + bar height + bar spacing; for 3:4 the >= and <=
                                        // pair is an equality test. For example, margin 100, bar
                                        // 120 and spacing 20 skip at remain 240.
                                        if (ratio == threeToFour) {
                                            val barTop = margin + ratioBarHeight + ratioBarSpacing + 0
                                            if (remain >= barTop && remain <= barTop) {
                                                continue
                                            }
                                        } else if (remain == margin + ratioBarHeight + ratioBarSpacing) {
                                            continue
                                        }
                                        // Leftover heights that land exactly on the bar top plus
                                        // the inset, with or without the top-bar height, also keep
                                        // this ratio from failing.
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
                                // Stored on the ratio controller so later code, and any repeat of
                                // this block, reads it without searching again.
                                ratioModule.bottomPanelMargin = margin
                                panelMargin = margin
                                found = true
                                break
                            }
                        }
                        if (!found) {
                            // If no margin up to maxBottomMargin fits every ratio, the panel sits
                            // at the bottom with no margin.
                            ratioModule.bottomPanelMargin = 0
                            panelMargin = 0
                        }
                    }

                    // 设置底栏底部 margin
                    requireView().findViewById<ConstraintLayout>(R.id.clBottomPanelContainer).let {
                        // Lifts the bottom panel container by the chosen margin.
                        it.layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            bottomMargin = panelMargin
                        }
                    }

                    // 预留出底栏底部 margin
                    requireView().findViewById<View>(R.id.bottomPanelBackgroundView).apply {
                        layoutParams = layoutParams.apply {
                            // The background covers the panel minus the beauty tab, plus the
                            // margin: e.g. 400 - 100 + 60 = 360 px, after float dimensions are
                            // truncated.
                            height = (activity.resources.getDimension(R.dimen.bottom_panel_height)
                                    - activity.resources.getDimension(R.dimen.beauty_tab_height)
                                    + panelMargin).toInt()
                        }
                    }

                    // Switching cameras goes through FacingRatioObserver with the ratio module.
                    viewModel.settingsViewModel.frontCameraLive.observe(this, FacingRatioObserver(this, ratioModule, viewModel))

                    // The preview module is both a ratio listener here and an interceptor from
                    // earlier; the beauty and filter modules likewise get both roles.
                    ratioModule.addRatioListener(viewModel.photoProcessPresenter)
                    ratioModule.addRatioListener(viewModel.beautyPanel)
                    ratioModule.addRatioListener(viewModel.filterPanelController)

                    // This interceptor is added straight to the interceptors list instead of
                    // through addInterceptor, and it is cleared with the rest in onDestroy.
                    ratioModule.interceptors.add(BooleanCallbackAdapter(
                            TopBarHideAction(this, viewModel)))

                    viewModel.settingsViewModel.touchToShootLive.observe(this, CameraSwitchObserver<Boolean>(ratioModule, viewModel))

                    viewModel.storageViewModel.fileLiveData.observe(this, GridVisibilityObserver<File>(
                            ratioModule))

                    viewModel.photoProcessPresenter.resultShownLive.observe(this, GridRestoreObserver<Boolean>(
                            ratioModule))
                    // Ratio animation events from the panel go to ViewFinderHolder with this
                    // fragment; the panel is the one assigned above.
                    val ratioAnimatorListener = ViewFinderHolder(this)
                    ratioModule.panel?.setOnRatioAnimatorListener(ratioAnimatorListener)
                }
            }

            // ViewFinderObserver is reused for the grid, capturing and result-shown sources, told
            // apart by the index 0, 1 or 2.
            viewModel.settingsViewModel.gridLive.observe(this,
                    ViewFinderObserver(0, this))

            // 设置顶部栏
            requireView().findViewById<CameraTopBarView>(R.id.topBarView).mainViewModel =
                    this.viewModel

            // The top bar gets the model and the countdown view so it can act on them itself.
            requireView().findViewById<CameraTopBarView>(R.id.topBarView).countDownTextView =
                    requireView().findViewById(R.id.countDownText) as CountDownNumberView

            viewModel.storageViewModel.capturingLiveData.observe(this, ViewFinderObserver(1, this))

            viewModel.storageViewModel.fileLiveData.observe(this, TopBarHideObserver<File>(this))
            viewModel.photoProcessPresenter.resultShownLive.observe(this, ViewFinderObserver(2, this))

            // 倒计时相关监听
            viewModel.let {
                // The countdown view gets a listener and is fed by both the capturing state and
                // the countdown setting, while its own status is observed in turn.
                requireView().findViewById<CountDownNumberView>(R.id.countDownText)
                        .setOnCountDownListener(CountDownCaptureListener(this, it))

                it.storageViewModel.capturingLiveData.observe(this, CountDownStatusObserver(this))

                it.settingsViewModel.countDownLive.observe(this, CountDownObserver(0, this))

                it.ratioController.addRatioListener(FramePanelListener(this))

                requireView().findViewById<CountDownNumberView>(R.id.countDownText).countDownStatus.observe(
                        this, CountDownObserver(1, this))
            }

            // 注册系统返回键事件, 拦截并处理返回事件
            val dispatcher = requireActivity().onBackPressedDispatcher

            // 美颜
            val beautyModule = viewModel.beautyPanel
            // A callback already stored on a module is reused; otherwise one is created and
            // stored. Each is added with this fragment as lifecycle owner, so it is removed when
            // the fragment is destroyed.
            val beautyCallback = beautyModule.backPressedCallback
                    ?: CameraCloseTask(beautyModule, false).also { beautyModule.backPressedCallback = it }
            dispatcher.addCallback(this, beautyCallback)

            // 滤镜
            val filterModule = viewModel.filterPanelController
            val filterCallback = filterModule.backPressedCallback
                    ?: PanelBackHandler(filterModule, false).also { filterModule.backPressedCallback = it }
            dispatcher.addCallback(this, filterCallback)

            // 顶部栏
            requireView().findViewById<CameraTopBarView>(R.id.topBarView).bindBackPressed(
                this, dispatcher)

            // 预览
            val previewModule = viewModel.photoProcessPresenter
            val previewCallback = previewModule.backCallback
                    ?: DismissHandler(previewModule, false).also { previewModule.backCallback = it }
            // Callbacks added later are asked first by the dispatcher, so preview is checked
            // before the top bar, filter and beauty.
            dispatcher.addCallback(this, previewCallback)

            // 添加黑色背板到 Unity 才会显示的容器上
            view.findViewById<FrameLayout>(R.id.viewFinderContainer).addView(blackCoverView)

            // Set last, so a partly finished setup is not treated as complete.
            rootView = view

            // The listener holds this fragment and is called when the player first starts
            // rendering.
            unityViewFinder.onFirstRenderStartListener = ViewFinderCallback(this)

            // First-use hints, each shown when its action first comes up
            GuidanceManager.showGuidance(this)
        }
    }
}
