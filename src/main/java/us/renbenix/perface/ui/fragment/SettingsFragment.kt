/*
 * Builds the settings screen: it fills in the version text, ties the front-mirror switch to
 * CameraSettings, moves the toolbar below the status bar and routes the toolbar and row taps
 * through one onClick. CameraSettings.frontMirror is observed through SettingsMirrorObserver,
 * while switch changes go to FrontMirrorCheckListener. The privacy and survey rows navigate along
 * action_web with a URL and a title in a Bundle. The suggestion row sends feedback by email, or
 * copies the address and shows a dialog when no mail app can take it.
 */
package us.renbenix.perface.ui.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Switch
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.Navigation
import app.camera.viewfinder.DialogClickListener
import app.camera.viewfinder.FrontMirrorCheckListener
import app.camera.viewfinder.SettingsMirrorObserver
import app.exif.DialogUtil
import app.exif.ScreenUtil
import app.settings.CameraSettings
import us.renbenix.perface.R
import us.renbenix.perface.base.PerfaceApplication

class SettingsFragment : BaseFragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val formatVersion: String = resources.getString(R.string.settings_version_text)
        val versionName = "1.0.0"
        val versionCode = 1100
        // The format string gets the name as its first argument and the code as its second, so its
        // placeholders must come in that order.
        val text: String = java.lang.String.format(formatVersion, versionName, versionCode)
        requireView().findViewById<TextView>(R.id.textVersion).setText(text)
        // A long press on the version opens the developer screen.
        requireView().findViewById<TextView>(R.id.textVersion).setOnLongClickListener {
            // Returning true consumes the long press, so no plain click follows it.
            Navigation.findNavController(it).navigate(R.id.developFragment)
            true
        }
        // The observer is bound to the view's lifecycle, so it goes with the view that it updates.
        CameraSettings.frontMirror.observe(viewLifecycleOwner, SettingsMirrorObserver(this))
        requireView().findViewById<Switch>(R.id.frontMirrorSwitch).setOnCheckedChangeListener(FrontMirrorCheckListener)
        var currentActivity: Activity? = activity
        // Without an attached activity there is no window to measure, and the toolbar keeps the
        // margin from its layout.
        if (currentActivity != null) {
            val window: Window = currentActivity!!.getWindow()
            val decorView: View = window.decorView
            val statusBarHeight: Int = ScreenUtil.getStatusBarHeight(decorView)
            // Only a positive height moves the toolbar; for example, 72 becomes its top margin so
            // that it sits below the status bar, while zero leaves the layout's margin.
            if (statusBarHeight > 0) {
                val toolBarView: ConstraintLayout = requireView().findViewById(R.id.toolBar)
                val toolBarLayoutParams: ViewGroup.MarginLayoutParams = toolBarView.getLayoutParams() as ViewGroup.MarginLayoutParams
                toolBarLayoutParams.topMargin = statusBarHeight
                // Setting the params back makes the view lay itself out again with the new margin.
                toolBarView.setLayoutParams(toolBarLayoutParams)
            }
        }
        // All four views share this fragment as their listener, so onClick tells them apart by
        // view id.
        requireView().findViewById<AppCompatImageView>(R.id.toolBarBack).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.privacyItem).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.satisfactionItem).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.suggestionItem).setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        val viewId: Int? = v?.id
        if (viewId == R.id.toolBarBack) {
            var currentActivity: ComponentActivity? = activity
            if (currentActivity != null) {
                currentActivity!!.onBackPressed()
            }
        } else if (viewId == R.id.privacyItem) {
            val bundle: Bundle = Bundle()
            bundle.putString("key_data_url", "http://app.example/disclaimer")
            bundle.putString("key_data_title", resources.getString(R.string.title_privacy_protection))
            // findNavController walks up from the given view to its NavController; the back button
            // serves only as a view inside this screen.
            Navigation.findNavController(requireView().findViewById<View>(R.id.toolBarBack)).navigate(R.id.action_web, bundle)
        } else if (viewId == R.id.satisfactionItem) {
            val bundle: Bundle = Bundle()
            bundle.putString("key_data_url", "http://app-qa.example/mobile#/survey/surveyScore")
            bundle.putString("key_data_title", resources.getString(R.string.title_satisfaction_survey))
            Navigation.findNavController(requireView().findViewById<View>(R.id.toolBarBack)).navigate(R.id.action_web, bundle)
        } else if (viewId == R.id.suggestionItem) {
            if ("google" == "google") {
                // ACTION_SENDTO with a mailto URI is matched only by apps that handle email.
                val emailIntent: Intent = Intent(Intent.ACTION_SENDTO)
                emailIntent.setData(Uri.parse("mailto:feedback@app.example"))
                // With no matching activity, startActivity would throw, so that case takes the
                // clipboard path.
                if (PerfaceApplication.getInstance().getPackageManager().queryIntentActivities(emailIntent, 0).size > 0) {
                    var currentActivity: Activity? = activity
                    if (currentActivity != null) {
                        currentActivity!!.startActivity(emailIntent)
                    }
                } else {
                    val context: Context? = context
                    if (context != null) {
                        val clipboard: ClipboardManager = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The address goes to the clipboard so the user can paste it elsewhere,
                        // and the dialog then shows the no_email_app message.
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label", "feedback@app.example"))
                        DialogUtil.getInstance().showDialog(context, R.string.no_email_app, R.string.btn_ok, DialogUtil.NO_BUTTON, true, DialogClickListener())
                    }
                }
            } else {
                val bundle: Bundle = Bundle()
                bundle.putString("key_data_url", "https://support.qq.com/products/PRODUCT_ID")
                bundle.putString("key_data_from", "key_from_suggestion")
                bundle.putString("key_data_title", resources.getString(R.string.title_suggestion))
                Navigation.findNavController(requireView().findViewById<View>(R.id.toolBarBack)).navigate(R.id.action_web, bundle)
            }
        }
    }

}
