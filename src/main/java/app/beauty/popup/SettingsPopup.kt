/*
 * Builds a camera options popup and keeps it in step with the settings LiveData. The init block
 * inflates the layout, sizes the popup, and wires each icon and label to onClick. It also attaches
 * the auto-save switch listener and registers observers on the activity's lifecycle. Clicks write
 * new values through shareHelper.mainViewModel.settingsViewModel rather than through the popup's
 * own fields. The observers then react to those writes and restyle the popup, so the views change
 * only after the LiveData does.
 */
package app.beauty.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.Navigation
import app.beauty.main.MainModel
import app.exif.ScreenUtil
import app.util.ByteOrderIo
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import us.renbenix.perface.R

/**
 * Popup of camera options wired to the settingsViewModel LiveData of viewModel; a null viewModel
 * registers no observers and leaves every button but settings inert.
 */
class SettingsPopup(
    val context: Context,
    val viewModel: MainModel?,
    val topbarView: View
) : PopupWindow(), View.OnClickListener {
    init {
        // contentView must be set first, because every findViewById call below searches this
        // inflated layout.
        contentView = View.inflate(context, R.layout.popup_camera_option, null)
        // The popup is 40dp narrower than the screen, converted to pixels by dp2px, leaving room
        // at the sides.
        width = ScreenUtil.getScreenWidth(context)- ByteOrderIo.dp2px(
            context,
            40.0f
        )
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        // Outside touches are allowed together with a background drawable. A non-focusable popup
        // leaves input focus with the window behind it.
        this.isOutsideTouchable = true
        this.isFocusable = false
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Each icon and its label register the same listener, so onClick treats a tap on either
        // one alike.
        contentView.findViewById<AppCompatImageView>(R.id.iconFlashLight).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.textFlashLight).setOnClickListener(this)
        contentView.findViewById<AppCompatImageView>(R.id.iconGrid).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.textGrid).setOnClickListener(this)
        contentView.findViewById<AppCompatImageView>(R.id.iconTouchToShot).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.textTouchToShot).setOnClickListener(this)
        contentView.findViewById<AppCompatImageView>(R.id.iconSetting).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.textSetting).setOnClickListener(this)
        // The switch listener compares its state with autoSaveLive and flips the value only when
        // the two differ.
        contentView.findViewById<Switch>(R.id.autoSaveSwitch).setOnCheckedChangeListener(
            AutoSaveSwitchListener(this)
        )
        // These registrations run only when viewModel and settingsViewModel are non-null. They
        // cast context to AppCompatActivity, which throws if the popup was built from another kind
        // of Context.
        viewModel?.settingsViewModel?.flashModeLive?.observe(
            context as AppCompatActivity,
            FlashLightObserver(this)
        )
        // Indices 0 to 3 pair with fillLightLive, gridLive, touchToShootLive and autoSaveLive here.
        viewModel?.settingsViewModel?.fillLightLive?.observe(
            context as AppCompatActivity,
            SettingsObserver(
                0,
                this
            )
        )
        viewModel?.settingsViewModel?.gridLive?.observe(
            context as AppCompatActivity,
            SettingsObserver(1, this)
        )
        viewModel?.settingsViewModel?.touchToShootLive?.observe(
            context as AppCompatActivity,
            SettingsObserver(2, this)
        )
        viewModel?.settingsViewModel?.autoSaveLive?.observe(
            context as AppCompatActivity,
            SettingsObserver(3, this)
        )
    }

    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        // A null view matches no branch, so the click does nothing.
        when (v?.id) {
            R.id.iconFlashLight, R.id.textFlashLight -> {
                // A null viewModel or shareHelper skips the whole block, so the button does
                // nothing.
                viewModel?.shareHelper?.apply {
                    // With the front camera this button flips fillLightLive instead of cycling the flash
                    // mode; !! throws if fillLightLive holds null.
                    if (mainViewModel.settingsViewModel.frontCameraLive.value==true)
                        mainViewModel.settingsViewModel.fillLightLive.value = !mainViewModel.settingsViewModel.fillLightLive.value!!
                    else {
                        // Cycle to the next flash mode, wrapping around
                        val list : List<Int> = listOf(
                            0,
                            1
                        )
                        // indexOf returns -1 for null or any value outside the list. That gives
                        // index+1 = 0, which selects 0. From 0 the next mode is 1; from 1, index+1
                        // = 2 is not below the list size, so it wraps to 0.
                        val index = list.indexOf(mainViewModel.settingsViewModel.flashModeLive.value)
                        if (index+1<list.size)
                            mainViewModel.settingsViewModel.flashModeLive.value = list[index+1]
                        else
                            mainViewModel.settingsViewModel.flashModeLive.value = list[0]
                    }
                }
            }
            R.id.iconGrid, R.id.textGrid -> {
                viewModel?.shareHelper?.apply {
                    // The !! throws NullPointerException if gridLive has never been given a value.
                    mainViewModel.settingsViewModel.gridLive.value = !mainViewModel.settingsViewModel.gridLive.value!!
                }
            }
            R.id.iconTouchToShot, R.id.textTouchToShot -> {
                viewModel?.shareHelper?.apply {
                    // This toggles the same way as grid and likewise throws if touchToShootLive is
                    // still null.
                    mainViewModel.settingsViewModel.touchToShootLive.value = !mainViewModel.settingsViewModel.touchToShootLive.value!!
                }
            }
            R.id.iconSetting, R.id.textSetting -> {
                // topbarView must sit inside a navigation host, or findNavController throws. The
                // popup is dismissed only after navigate returns.
                Navigation.findNavController(topbarView).navigate(
                    R.id.settingsFragment,
                    null)
                dismiss()
            }
        }
    }
}
