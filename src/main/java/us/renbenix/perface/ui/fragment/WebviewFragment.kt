/*
 * Shows a web page inside a fragment, under a toolbar with a title and a back button.
 * onViewCreated reads the URL, title and entry source from the arguments, configures the WebView
 * and registers JsBridge. It then either POSTs client info to the URL or loads the URL plainly.
 * The toolbar is pushed below the status bar. Both the toolbar back button and the page's
 * finishPage call go through helper classes that receive this fragment.
 */
package us.renbenix.perface.ui.fragment

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.camera.viewfinder.NoOpWebViewClient
import app.camera.viewfinder.WebviewBackClickListener
import app.camera.viewfinder.WebviewBackRunnable
import app.exif.ScreenUtil
import us.renbenix.perface.R

class WebviewFragment : BaseFragment() {

    /**
     * Injected into the page as perfaceInterface so page script can call finishPage;
     * webviewFragment lets helpers reach the outer fragment.
     */
    inner class JsBridge {

        val webviewFragment: WebviewFragment
            get() = this@WebviewFragment

        @JavascriptInterface
        fun finishPage() {
            // Methods marked JavascriptInterface run on a WebView thread, not the UI thread, so
            // the work is posted to the main looper.
            Handler(Looper.getMainLooper()).post(WebviewBackRunnable(this))
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Any of these is null when the arguments are missing; a null from value leads to the
        // plain load below.
        val url = arguments?.getString("key_data_url")
        val title = arguments?.getString("key_data_title")
        val from = arguments?.getString("key_data_from")
        requireView().findViewById<TextView>(R.id.title).text = title
        with(requireView().findViewById<WebView>(R.id.webview)) {
            with(settings) {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                setAllowFileAccess(true)
                setSupportZoom(true)
                setJavaScriptCanOpenWindowsAutomatically(true)
                cacheMode = WebSettings.LOAD_NO_CACHE
                setDomStorageEnabled(true)
                setDatabaseEnabled(true)
            }
            // Registered before the load call because injected objects become visible only to
            // pages loaded afterwards.
            addJavascriptInterface(JsBridge(), "perfaceInterface")
            webViewClient = NoOpWebViewClient()
            // Pages opened from the suggestion entry receive the client info as POST data
            if (from == "key_from_suggestion") {
                // On a device reporting release 14 the body is
                // os=android&osVersion=14&clientVersion=1.0.0.
                val extPars = "os=android&osVersion=${Build.VERSION.RELEASE}&clientVersion=1.0.0"
                postUrl(url, extPars.toByteArray())
            } else {
                loadUrl(url)
            }
        }

        activity?.let { safeActivity ->
            val statusBarHeight = ScreenUtil.getStatusBarHeight(safeActivity.window.decorView)
            // A height of zero or less leaves the toolbar margin from the layout untouched.
            if (statusBarHeight > 0) {
                val frameTopBar = requireView().findViewById<ConstraintLayout>(R.id.toolBar)
                val lp = frameTopBar.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = statusBarHeight
                frameTopBar.layoutParams = lp
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.toolBarBack).apply {
            setOnClickListener(WebviewBackClickListener(this@WebviewFragment))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
