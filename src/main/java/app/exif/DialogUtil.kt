/*
 * One shared instance builds an AlertDialog from resource ids and shows it. The caller gets the
 * shown dialog back.
 */
package app.exif

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Shows the app's plain message dialogs.
 */
class DialogUtil private constructor() {

    companion object {
        /** Passed as a button's text to leave that button out. */
        const val NO_BUTTON = -999

        /**
         * Created together with the companion object, so getInstance always returns this one
         * object.
         */
        private val instance = DialogUtil()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * A dialog with the message and a positive button, plus a negative one unless its text is
     * NO_BUTTON; both buttons report to the listener and close the dialog.
     */
    fun showDialog(context: Context, messageRes: Int, positiveRes: Int, negativeRes: Int, cancelable: Boolean,
                   listener: DialogInterface.OnClickListener?): AlertDialog {
        // When cancelable is false, neither the back key nor a tap outside closes the dialog, so
        // only the buttons do.
        val builder = AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setCancelable(cancelable)
                .setPositiveButton(positiveRes, listener)
        // Any other value is used as a string resource id for the negative button.
        if (negativeRes != NO_BUTTON) {
            builder.setNegativeButton(negativeRes, listener)
        }
        // show both creates and displays the dialog, so it must run on a thread with a Looper,
        // normally the main thread.
        return builder.show()
    }
}
