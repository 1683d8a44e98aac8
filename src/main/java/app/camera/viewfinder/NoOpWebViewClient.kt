/*
 * Web view client whose page-finished hook only calls the default behaviour.
 */
package app.camera.viewfinder

import android.webkit.WebView
import android.webkit.WebViewClient

class NoOpWebViewClient : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }
}
