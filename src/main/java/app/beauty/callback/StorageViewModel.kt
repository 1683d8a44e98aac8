/*
 * Gates capture on storage. intercept forwards an unconsumed touch to onConfirmClicked, which
 * toggles capturingLiveData when hasEnoughStorage is set and otherwise shows a non-cancelable
 * dialog offering the storage settings. fileLiveData receives saved photo files, which
 * StoragePermissionListener posts.
 */
package app.beauty.callback

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import app.beauty.main.MainModel
import app.camera.viewfinder.StoragePanelEventListener
import app.exif.ScreenUtil
import com.growingio.android.sdk.autoburry.VdsAgent
import java.io.File
import us.renbenix.perface.R

/**
 * Interceptor that, for a touch not yet consumed, either toggles the capture or shows the
 * storage dialog.
 */
class StorageViewModel(val mainModel: MainModel) : RatioController.Interceptor {

    fun onConfirmClicked() {
        if (hasEnoughStorage) {
            // Null or false becomes true, and true becomes false, so the first confirm sets it to
            // true.
            capturingLiveData.value = (capturingLiveData.value == true).not()
        } else {
            callback?.let {
                // callback must also be a StoragePanelEventListener whose context is an Activity; either cast
                // throws otherwise.
                with(it as StoragePanelEventListener) {
                    // The dialog comes from the listener's own storageViewModel, which need not be
                    // this instance; a null callback shows nothing.
                    storageViewModel.showStorageDialog(context as Activity)
                }
            }
        }
    }

    fun showStorageDialog(activity: Activity) {
        val dialog = Dialog(activity)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_tips, null, false)
        with(dialogView) {
            findViewById<TextView>(R.id.txtTipMain).setText(R.string.no_disk_permission)
            val left = findViewById<TextView>(R.id.txtLeft)
            left.setText(R.string.Settings)

            val right = findViewById<TextView>(R.id.txtRight)
            right.setText(R.string.ok)
            dialog.setContentView(this, ViewGroup.LayoutParams(activity.resources.getDimensionPixelSize(R.dimen.dialog_tips_width), activity.resources.getDimensionPixelSize(R.dimen.dialog_tips_height)))
            // Neither back nor an outside touch closes the dialog, so only its two buttons dismiss
            // it.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            left.setOnClickListener(OpenStorageSettingsListener(activity, dialog))
            right.setOnClickListener(DismissDialogListener(dialog))
        }
        dialog.window?.apply { ScreenUtil.hideSystemUi(this) }
        dialog.show()
        VdsAgent.trySaveNewWindow()
    }

    override fun intercept(consumed: Boolean, tolerance: Boolean): Boolean {
        if (consumed.not()) onConfirmClicked()
        // Always true, so later interceptors see it consumed, though only an unconsumed touch reaches
        // onConfirmClicked.
        return true
    }

    val fileLiveData = MutableLiveData<File>()
    val capturingLiveData = MutableLiveData<Boolean>()

    /**
     * Defaults to false, so every confirm tries to show the storage dialog until a caller sets it.
     */
    var hasEnoughStorage = false

    /**
     * Stays null until assigned; while it is null, a confirm without enough storage does nothing.
     */
    var callback: PanelEventListener? = null
}
