/*
 * Builds the reset-beauty confirmation dialog on each click from the dialog_tips layout. It sizes
 * the dialog from two dimension resources and hides system UI on its window before showing it.
 * Each button gets a fresh listener bound to this dialog, and BeautyItemClickListener reads
 * beautyPanel through this object.
 */
package app.camera.viewfinder

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.beauty.callback.BeautyPanel
import app.exif.ScreenUtil
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.ViewFinderFragment

/**
 * Opens a non-cancellable dialog. The right button resets the beauty panel through beautyPanel, and
 * the left one only closes.
 */
class ExitDialogClickListener(
        private val fragment: ViewFinderFragment,
        val beautyPanel: BeautyPanel
    ): View.OnClickListener {
        @Instrumented
        override fun onClick(v: View?) {
            VdsAgent.onClick(this, v)
            val context = fragment.context
            // The dialog and inflater use the fragment's context, which must be an Activity for
            // this cast.
            val activity = context as Activity
            val dialog = Dialog(activity)
            val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_tips, null, false)

            contentView.findViewById<TextView>(R.id.txtTipMain).apply { setText(R.string.reset_beauty_message) }
            val textLeft = contentView.findViewById<TextView>(R.id.txtLeft).apply { setText(R.string.reset_beauty_cancel) }
            val textRight = contentView.findViewById<TextView>(R.id.txtRight).apply { setText(R.string.reset_beauty_confirm) }
            val res = activity.getResources()
            val width = res.getDimensionPixelSize(R.dimen.dialog_tips_width)
            val height = res.getDimensionPixelSize(R.dimen.dialog_tips_height)
            val layParam = ViewGroup.LayoutParams(width, height)
            dialog.setContentView(contentView, layParam)
            // Back press and outside touches are both off, so only the two buttons close the
            // dialog.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            textRight.setOnClickListener(BeautyItemClickListener(this, dialog))
            textLeft.setOnClickListener(DismissDialogClickListener(dialog))
            // System UI is hidden on the dialog's window before the dialog is shown.
            dialog.getWindow()?.let {
                ScreenUtil.hideSystemUi(it)
            }
            dialog.show()
            VdsAgent.trySaveNewWindow()
        }
    }
