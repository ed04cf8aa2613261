/*
 * Shows a URL in a WebView, optionally sets cookies first, and hands PDF links to an external
 * viewer. The constructor registers three argument keys. onContentReady copies those arguments
 * into url, cookiesDomain and cookiesBundle. onCreateView reads these fields to set up the
 * WebView, so they need to be set before the view is created, or they are still null. Setup
 * failures are caught and logged, and the view returned may then be null.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// A simple {@link Fragment} subclass.
public class WebViewFragment extends LanlaRixBaseFragment {

    private final TaggedLogger LOG10 = new TaggedLogger(this);
    private WebView webView;

    private String url = null;
    private String cookiesDomain = null;

    private Bundle cookiesBundle;

    /**
     * Adds the supported argument keys to the params collection inherited from the base fragment;
     * onContentReady reads the same three keys.
     */
    public WebViewFragment() {
        // Required empty public constructor

        // supported args
        params.add("ARG_WEBVIEW_URL");
        params.add("ARG_WEBVIEW_COOKIES_BUNDLE");
        params.add("ARG_WEBVIEW_COOKIES_DOMAIN");

    }

    // creates the WebView for this fragment
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Any Throwable during setup is logged below and the method still returns webView, which
        // is null if the WebView constructor itself failed.
        try {
            webView = new WebView(getContext());

            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setBackgroundColor(getResources().getColor(android.R.color.black));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setMixedContentMode exists only from Lollipop on, hence the version check.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // add Cookies
            if (cookiesDomain != null && cookiesBundle != null && cookiesBundle.size() > 0) {
                // Each bundle key becomes a cookie name; for example, key a with value 1 sets a=1
                // for cookiesDomain. A value that is not a String reads as null and yields a=null.
                CookieManager cookieManager = CookieManager.getInstance();
                for (String key : cookiesBundle.keySet()) {
                    String value = cookiesBundle.getString(key);
                    String cookie = key + "=" + value;
                    cookieManager.setCookie(cookiesDomain, cookie);
                }
            }

            // Replaces the plain WebViewClient set at the start of setup.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (LOG10.isFineEnabled()) {
                        new StringBuilder("called with url '").append(url).append("'");
                    }

                    // A case-sensitive suffix test: a URL ending in .PDF, or with a query after
                    // .pdf, loads in the WebView like any other.
                    if (url.endsWith(".pdf")) { // if message contains url of pdf file
                        boolean openedPdfViewer = false;

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "application/pdf");
                        // Starts the external viewer only if some activity resolves the intent; a
                        // later ActivityNotFoundException is caught and leaves openedPdfViewer
                        // false.
                        if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                            try {
                                view.getContext().startActivity(intent);
                                openedPdfViewer = true;
                            } catch (ActivityNotFoundException e) {
                                // swallow
                            }
                        }

                        // The fallback prefixes the docs viewer address to the PDF URL as-is; the
                        // reassignment changes only the callback parameter, which shadows the
                        // fragment's url field.
                        if (!openedPdfViewer) {
                            // the user doesn't have ANY application which can view PDFs installed.
                            // -> open the URL in the google docs viewer!
                            url = "https://docs.google.com/viewer?url=" + url;
                            if (LOG10.isFineEnabled()) {
                            }
                            view.loadUrl(url); // load the google doc url with my url as its parameter
                        }
                        // Returning true tells the WebView not to load the original PDF URL
                        // itself.
                        return true;

                    } else {
                        // load all other urls normally.
                        return false;
                    }
                }
            });

			webView.loadUrl(url);

		} catch (Throwable t) {
			if (LOG10.isSevereEnabled()) {
				LOG10.severe("onCreateView()", "webview initialisation error", t);
			}
		}
		return webView;
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		// read args
		// set out fields
		this.url = getStringArg("ARG_WEBVIEW_URL");
		// The keys match those registered in the constructor.
		this.cookiesDomain = getStringArg("ARG_WEBVIEW_COOKIES_DOMAIN");
		this.cookiesBundle = getBundleArg("ARG_WEBVIEW_COOKIES_BUNDLE");
	}
}
