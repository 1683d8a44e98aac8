/*
 * Draws the camera screen's top bar of album, ratio, more, timer and camera-switch buttons, and
 * turns taps into changes on the shared settings model. Assigning mainViewModel wires listeners
 * and observers and redraws every icon. The update methods pick a light or dark drawable from
 * lightMode, which refreshLightMode derives from the frame panel. Ratio and switch taps rewrite
 * the front/back ratio and camera LiveData, the timer tap cycles the countdown, and the more tap
 * opens a lazily built SettingsPopup. Opening the popup enables the back callback made in
 * bindBackPressed, and fadeIn and fadeOut share one alpha animator.
 */
package us.renbenix.perface.ui.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.beauty.main.MainModel
import app.beauty.callback.SettingsViewModel
import app.settings.CameraSettings
import app.beauty.popup.SettingsPopup
import app.beauty.model.AlbumThumbnailObserver
import app.beauty.model.MoreIconActivateCallback
import app.beauty.model.MorePopupDismissListener
import app.beauty.model.TopBarBackCallback
import app.beauty.model.TopBarFadeListener
import app.beauty.model.TopBarRefreshListener
import app.beauty.model.TopBarStateObserver
import app.exif.ScreenUtil
import us.renbenix.perface.R
import us.renbenix.widget.CountDownNumberView

/**
 * Each of the three constructors passes its arguments to ConstraintLayout and then calls initView.
 */
class CameraTopBarView : ConstraintLayout, View.OnClickListener {

    /**
     * Each assignment adds another ratio listener and two more observers, and nothing here removes
     * earlier ones. The context must be an AppCompatActivity, and topBarDarkLive must already
     * hold a value, or this setter throws.
     */
    var mainViewModel: MainModel? = null
        set(value) {
            field = value
            field?.ratioController?.addRatioListener(TopBarRefreshListener(this))
            field?.settingsViewModel?.countDownLive?.observe(context as AppCompatActivity, TopBarStateObserver(this))
            CameraSettings.lastPhotoPath.observe(context as AppCompatActivity, AlbumThumbnailObserver(this))
            lightMode = field?.settingsViewModel?.topBarDarkLive?.value!!
            // Icons are redrawn only after lightMode is read, so they match the published mode.
            updateAlbumIcon()
            updateTimerIcon()
            updateCameraSwitchIcon()
            updateMoreIcon()
            updateRatioIcon()
        }

    /**
     * Built on the first more tap that finds it null and reused afterwards; closeMenus and
     * dismissPopup only dismiss it.
     */
    private var popupWindow: SettingsPopup? = null
    /**
     * Set by the owner; after a timer tap it is asked to show its number, and while it is null
     * nothing is shown.
     */
    var countDownTextView: CountDownNumberView? = null
    /**
     * Stays null until bindBackPressed runs; it is created disabled there and enabled when the
     * popup opens.
     */
    var backPressedCallback: OnBackPressedCallback? = null
        private set

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Runs from each constructor body after Kotlin has run the property initializers, so
     * alphaAnimator already exists here, while mainViewModel is still null and lightMode is true.
     */
    fun initView() {
        inflate(context, R.layout.view_camera_top_bar, this)
        findViewById<AppCompatImageView>(R.id.btAlbum).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btRatio).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btMore).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btTimer).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btCameraSwitch).setOnClickListener(this)
        alphaAnimator.addListener(TopBarFadeListener(this))
    }

    /**
     * Read by the more branch of onClick: a tap less than 300 ms after this timestamp opens
     * nothing. With the default 0, no tap is blocked.
     */
    var popwindowDissmissTime = 0L
    /**
     * While true, updateAlbumIcon keeps whatever image the album button shows.
     */
    var albumShowUserPic = false
    fun updateAlbumIcon() {
        if (albumShowUserPic) {
            return
        }
        if (lightMode) {
            findViewById<AppCompatImageView>(R.id.btAlbum).setImageResource(R.drawable.ic_top_album_light)
        } else {
            findViewById<AppCompatImageView>(R.id.btAlbum).setImageResource(R.drawable.ic_top_album_dark)
        }
    }

    // Each countdown length has a light and a dark icon
    fun updateTimerIcon() {
        // Any other value, including null when no model is set, leaves the current icon in place.
        when (mainViewModel?.settingsViewModel?.countDownLive?.value) {
            0 -> {
                if (lightMode) {
                    findViewById<AppCompatImageView>(R.id.btTimer).setImageResource(R.drawable.ic_top_timer_off_light)
                } else {
                    findViewById<AppCompatImageView>(R.id.btTimer).setImageResource(R.drawable.ic_top_timer_off_dark)
                }
            }

            3 -> {
                if (lightMode) {
                    findViewById<AppCompatImageView>(R.id.btTimer).setImageResource(R.drawable.ic_top_timer_3_light)
                } else {
                    findViewById<AppCompatImageView>(R.id.btTimer).setImageResource(R.drawable.ic_top_timer_3_dark)
                }
            }

            5 -> {
                if (lightMode) {
                    findViewById<AppCompatImageView>(R.id.btTimer).setImageResource(R.drawable.ic_top_timer_5_light)
                } else {
                    findViewById<AppCompatImageView>(R.id.btTimer).setImageResource(R.drawable.ic_top_timer_5_dark)
                }
            }

            10 -> {
                if (lightMode) {
                    findViewById<AppCompatImageView>(R.id.btTimer).setImageResource(R.drawable.ic_top_timer_10_light)
                } else {
                    findViewById<AppCompatImageView>(R.id.btTimer).setImageResource(R.drawable.ic_top_timer_10_dark)
                }
            }

            else -> {}
        }
    }

    fun updateCameraSwitchIcon() {
        if (lightMode) {
            findViewById<AppCompatImageView>(R.id.btCameraSwitch).setImageResource(R.drawable.ic_top_camera_switch_light)
        } else {
            findViewById<AppCompatImageView>(R.id.btCameraSwitch).setImageResource(R.drawable.ic_top_camera_switch_dark)
        }
    }

    fun updateMoreIcon() {
        if (lightMode) {
            findViewById<AppCompatImageView>(R.id.btMore).setImageResource(R.drawable.ic_top_more_light)
        } else {
            findViewById<AppCompatImageView>(R.id.btMore).setImageResource(R.drawable.ic_top_more_dark)
        }
    }

    fun updateRatioIcon() {
        // The front camera reads frontRatioLive, otherwise backRatioLive. A ratio matching none of the three
        // constants, null included, gets the last icon pair.
        val ratio = if (mainViewModel?.settingsViewModel?.frontCameraLive?.value == true) {
            mainViewModel?.settingsViewModel?.frontRatioLive?.value
        } else {
            mainViewModel?.settingsViewModel?.backRatioLive?.value
        }
        if (ratio == SettingsViewModel.SQUARE_RATIO) {
            if (lightMode) {
                findViewById<AppCompatImageView>(R.id.btRatio).setImageResource(R.drawable.ic_top_ratio_1_1_light)
            } else {
                findViewById<AppCompatImageView>(R.id.btRatio).setImageResource(R.drawable.ic_top_ratio_1_1_dark)
            }
        } else if (ratio == SettingsViewModel.FOUR_THREE_RATIO) {
            if (lightMode) {
                findViewById<AppCompatImageView>(R.id.btRatio).setImageResource(R.drawable.ic_top_ratio_3_4_light)
            } else {
                findViewById<AppCompatImageView>(R.id.btRatio).setImageResource(R.drawable.ic_top_ratio_3_4_dark)
            }
        } else if (ratio == SettingsViewModel.SIXTEEN_NINE_RATIO) {
            if (lightMode) {
                findViewById<AppCompatImageView>(R.id.btRatio).setImageResource(R.drawable.ic_top_ratio_9_16_light)
            } else {
                findViewById<AppCompatImageView>(R.id.btRatio).setImageResource(R.drawable.ic_top_ratio_9_16_dark)
            }
        } else {
            if (lightMode) {
                findViewById<AppCompatImageView>(R.id.btRatio).setImageResource(R.drawable.ic_top_ratio_full_light)
            } else {
                findViewById<AppCompatImageView>(R.id.btRatio).setImageResource(R.drawable.ic_top_ratio_full_dark)
            }
        }
    }

    /**
     * Starts true; only the mainViewModel setter and refreshLightMode change it, and each update
     * method must run again for the icons to follow.
     */
    var lightMode = true
        private set

    /**
     * Every branch except more closes the popup first; ratio and switch taps do nothing when the
     * model has no shareHelper.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btAlbum -> {
                closeMenus()
                // Opens whichever activity handles the gallery category for the main action.
                val intent = Intent(Intent.ACTION_MAIN, null)
                intent.addCategory(Intent.CATEGORY_APP_GALLERY)
                context.startActivity(intent)
            }
            R.id.btRatio -> {
                closeMenus()
                val shareHelper = mainViewModel?.shareHelper ?: return
                val mainViewModel = shareHelper.mainViewModel
                val settingsViewModel = mainViewModel.settingsViewModel
                if (settingsViewModel.frontCameraLive.value == true) {
                    val frontRatios = settingsViewModel.mainViewModel.ratioController.getFrontRatios()
                    if (frontRatios.isNotEmpty()) {
                        // indexOf gives -1 for a ratio missing from the list, so nextIndex is 0
                        // and the first ratio is chosen. With three ratios and the current one at
                        // index 2, nextIndex is 3, which equals size and wraps to index 0. An
                        // empty list leaves the ratio unchanged.
                        val ratioIndex = frontRatios.indexOf(settingsViewModel.frontRatioLive.value)
                        val nextIndex = ratioIndex + 1
                        if (nextIndex < frontRatios.size) {
                            settingsViewModel.frontRatioLive.value = frontRatios[nextIndex]
                        } else {
                            settingsViewModel.frontRatioLive.value = frontRatios[0]
                        }
                    }
                } else {
                    val backRatios = settingsViewModel.mainViewModel.ratioController.getBackRatios()
                    if (backRatios.isNotEmpty()) {
                        // Same cycling as the front branch, applied to the back ratio list.
                        val ratioIndex = backRatios.indexOf(settingsViewModel.backRatioLive.value)
                        val nextIndex = ratioIndex + 1
                        if (nextIndex < backRatios.size) {
                            settingsViewModel.backRatioLive.value = backRatios[nextIndex]
                        } else {
                            settingsViewModel.backRatioLive.value = backRatios[0]
                        }
                    }
                }
            }
            R.id.btTimer -> {
                closeMenus()
                // The chain runs through shareHelper's model, so nothing is cycled while any link
                // is null; showNumber is still called.
                mainViewModel?.shareHelper?.mainViewModel?.settingsViewModel?.cycleDuration()
                countDownTextView?.showNumber()
            }
            R.id.btMore -> {
                // A tap while the popup shows closes it; otherwise the popup opens, unless the
                // dismiss-time check below blocks it.
                if (popupWindow?.isShowing == true) {
                    closeMenus()
                } else {
                    if (System.currentTimeMillis() - popwindowDissmissTime < 300) return
                    // Built once; the dismiss listener and the outside-touch setting are attached
                    // only at creation.
                    if (popupWindow == null) {
                        popupWindow = SettingsPopup(context, mainViewModel, this)
                        popupWindow?.setOnDismissListener(MorePopupDismissListener(this))
                        popupWindow?.isOutsideTouchable = true
                    }
                    popupWindow?.let { window ->
                        window.viewModel?.settingsViewModel?.flashModeLive?.let {
                            val v = it.value
                            it.value = v
                        }
                        window.viewModel?.settingsViewModel?.fillLightLive?.let {
                            val v = it.value
                            it.value = v
                        }
                        val screenWidth = ScreenUtil.getScreenWidth(window.context)
                        // Horizontal offset that centres the popup under the bar: a 1080 px screen
                        // and an 880 px popup give (1080 - 880) / 2 = 100.
                        val spaceWidth = (screenWidth - window.width) / 2
                        window.showAsDropDown(this, spaceWidth, 0)
                    }
                    // Lets the callback from bindBackPressed receive back presses while the popup
                    // is open; before bindBackPressed has run, this does nothing.
                    backPressedCallback?.isEnabled = true

                    // Both modes animate the more icon open; only the dark drawable gets
                    // MoreIconActivateCallback registered.
                    if (lightMode) {
                        val animIcon = AnimatedVectorDrawableCompat.create(context, R.drawable.more_open_light)
                        findViewById<AppCompatImageView>(R.id.btMore).setImageDrawable(animIcon)
                        animIcon?.start()
                    } else {
                        val animIcon = AnimatedVectorDrawableCompat.create(context, R.drawable.more_open_dark)
                        findViewById<AppCompatImageView>(R.id.btMore).setImageDrawable(animIcon)
                        animIcon?.registerAnimationCallback(MoreIconActivateCallback(this))
                        animIcon?.start()
                    }
                }
            }
            R.id.btCameraSwitch -> {
                closeMenus()
                val shareHelper = mainViewModel?.shareHelper ?: return
                val mainViewModel = shareHelper.mainViewModel
                val settingsViewModel = mainViewModel.settingsViewModel
                // Carry the current ratio over to the other mode when that mode supports it
                if (settingsViewModel.frontCameraLive.value == true) {
                    // contains compares by equality, so the front value is copied only when the
                    // back list holds an equal entry.
                    if (mainViewModel.ratioController.getBackRatios().contains(settingsViewModel.frontRatioLive.value)) {
                        settingsViewModel.backRatioLive.value = settingsViewModel.frontRatioLive.value
                    }
                } else if (mainViewModel.ratioController.getFrontRatios().contains(settingsViewModel.backRatioLive.value)) {
                    settingsViewModel.frontRatioLive.value = settingsViewModel.backRatioLive.value
                }
                val frontCameraLive = settingsViewModel.frontCameraLive
                // The ratio is copied before this flip, so observers of the new mode already see
                // the carried value. The !! throws if frontCameraLive holds no value.
                frontCameraLive.value = !frontCameraLive.value!!
            }
        }
    }

    /**
     * False when the popup has never been built.
     */
    fun isPopupShowing(): Boolean {
        return popupWindow?.isShowing == true
    }

    fun dismissPopup() {
        popupWindow?.dismiss()
    }

    /**
     * The callback is created once and disabled, so back presses pass through until the popup
     * opens. Each call adds that same object to the dispatcher again, tied to the given lifecycle.
     */
    fun bindBackPressed(lifecycleOwner: LifecycleOwner, onBackPressedDispatcher: OnBackPressedDispatcher) {
        if (backPressedCallback == null) {
            backPressedCallback = TopBarBackCallback(this, false)
        }
        onBackPressedDispatcher.addCallback(lifecycleOwner, backPressedCallback!!)
    }

    /**
     * Shared by fadeIn and fadeOut, which target this view with a 300 ms alpha change; its
     * listener is added in initView.
     */
    private val alphaAnimator: ObjectAnimator = ObjectAnimator()
    fun fadeOut() {
        // Neither fade changes visibility. fadeOut starts only on a VISIBLE bar and fadeIn only on
        // one that is not, and neither starts while the animator is running.
        if (alphaAnimator.isRunning) return
        if (visibility != View.VISIBLE) return
        alphaAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f))
        alphaAnimator.target = this
        alphaAnimator.duration = 300
        alphaAnimator.start()
    }

    fun fadeIn() {
        if (alphaAnimator.isRunning) return
        if (visibility == View.VISIBLE) return
        alphaAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f))
        alphaAnimator.target = this
        alphaAnimator.duration = 300
        alphaAnimator.start()
    }

    // Light mode follows the picture frame panel and is published to the settings model
    fun refreshLightMode() {
        // Light mode needs hasFrame to return true; a missing model, controller or panel yields
        // false, and that value is then written to topBarDarkLive.
        lightMode = mainViewModel?.ratioController?.panel?.hasFrame() == true
        mainViewModel?.settingsViewModel?.topBarDarkLive?.value = lightMode
    }

    fun closeMenus() {
        dismissPopup()
    }
}
