/*
 * Displays a URL inside a WebView with JavaScript enabled, titled and configured from the
 * arguments built by getInstance. onCreate copies the title into the inherited toolbarTitle.
 * onViewCreated sets up the WebView, starts loading the page and shows the progress indicator,
 * which the WebViewClient hides once a page finishes loading. The forServiceDetails flag adds
 * mixed-content compatibility and pinch zoom without the on-screen zoom buttons.
 */
package ae.gov.ralvetro.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obridex.municipality.R
import com.obridex.municipality.fragments.BaseFragment

class WebViewFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar = true

        //set the titlebar text
        if (arguments != null && arguments!!.getString(TITLE) != null)
            // Only a non-null title replaces toolbarTitle; otherwise the inherited value stays.
            toolbarTitle = arguments!!.getString(TITLE).toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // initView has already called loadUrl, but loading is asynchronous, so onPageFinished,
        // which calls hideProgress, arrives after this call.
        showProgress()
    }


    private fun initView(v: View) {
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true

        if (arguments != null) {
            arguments!!.getBoolean(FOR_SERVICE_DETAILS)

            if (arguments!!.getBoolean(FOR_SERVICE_DETAILS)) {
                // Compatibility mode lets an HTTPS page load some HTTP subresources, such as
                // images, as the platform decides.
                requireView().findViewById<WebView>(R.id.webView).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                // Pinch zoom stays available, while setting displayZoomControls to false hides the
                // on-screen zoom buttons.
                requireView().findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
                requireView().findViewById<WebView>(R.id.webView).settings.displayZoomControls = false
            }
        }
        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideProgress()
            }
        }
        if (arguments != null && arguments!!.getString(URL) != null) {
            requireView().findViewById<WebView>(R.id.webView)!!.loadUrl(arguments!!.getString(URL).toString())
        }
    }

    companion object {

        private const val TITLE = "title"
        private const val URL = "url"
        private const val FOR_SERVICE_DETAILS = "forServiceDetails"

        /**
         * forServiceDetails defaults to false, so callers that pass only a title and a URL get a
         * WebView without the extra settings.
         */
        fun getInstance(title: String?, url: String?, forServiceDetails: Boolean = false   ): WebViewFragment {
            //create new fragment instance
            val fragment = WebViewFragment()

            //add arguments
            val args = Bundle()
            args.putString(TITLE, title)
            args.putString(URL, url)
            // The flag is stored only when true. getBoolean returns false for a missing key, so
            // initView reads the same value either way.
            if (forServiceDetails)
            args.putBoolean(FOR_SERVICE_DETAILS, forServiceDetails)
            fragment.arguments = args

            //return fragment instance
            return fragment
        }
    }

}
