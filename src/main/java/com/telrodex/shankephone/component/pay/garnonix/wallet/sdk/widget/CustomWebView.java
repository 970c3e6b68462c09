/*
 * Wraps a WebView and a progress bar, inflated from one layout, in a LinearLayout and wires them
 * together. The built-in clients log page events, show the bar while loading, pass the page title
 * and the finished-page event to the two optional listeners, and ask the user before any site gets
 * location access. The public methods forward straight to the inner WebView. Replacing either
 * client through the setters removes that wiring, so title, progress and page-finished handling
 * then stop.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

public class CustomWebView extends LinearLayout {
    private static final String TAG = "CustomWebView";

    WebView webView;
    ProgressBar progressBar;
    private TitleHookListener titleHookListener;
    private PageFinishedListener pageFinishedListener;

    @SuppressLint("NewApi")
    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomWebView(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Attaches the inflated children to this layout; the layout must contain views with the
        // ids looked up next, or later calls fail on a null view.
        LayoutInflater.from(context).inflate(R.layout.my_webview, this, true);
        webView = (WebView)findViewById(R.id.wv);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar1);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.verbose(TAG, "shouldOverrideUrlLoading, url:" + url);

                // A non-tel URL is loaded into this same WebView and true is returned, so no other
                // app is asked to open it; for a tel: URL or null, false is returned and the
                // WebView handles the URL itself.
                boolean loadingFinished = true;

                if(url != null && url.indexOf("tel:") < 0){
                    webView.loadUrl(url);
                } else{
                    loadingFinished = false;
                }

                return loadingFinished;
            }

            @Override
            @SuppressLint("NewApi")
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtils.verbose(TAG, "onReceivedSslError, error:" + error);

                // Cancelling stops the load of any page whose certificate raises an error, rather
                // than continuing past it.
                handler.cancel();
            }

            @Override
            @SuppressLint("NewApi")
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.verbose(TAG, "onReceivedError, errorCode:" + errorCode + ", description:" + description + ", failingUrl:" + failingUrl);

                // After logging the failure, the view is asked to load the asset page given here
                // in place of the failed one.
                view.loadUrl(" file:///android_asset/errorSuccess.html ");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.verbose(TAG, "onPageFinished, url:" + url + ", title:" + view.getTitle());

                // The listener is optional; with none set, only the log line is written.
                if (pageFinishedListener != null) {
                    pageFinishedListener.onPageFinished(view, url);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.verbose(TAG, "onReceivedTitle, title:" + title);

                // A non-empty title supplied by the listener wins and is set back unchanged; only
                // when it is empty or null does the page's own title replace it.
                if (titleHookListener != null) {
                    String tmpTitle = titleHookListener.getTitle();
                    if (TextUtils.isEmpty(tmpTitle))
                        titleHookListener.setTitle(view.getTitle());
                    else
                        titleHookListener.setTitle(tmpTitle);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtils.error(TAG, "onProgressChanged, newProgress:" + newProgress);

                // The bar is made visible again for each new load and hidden once progress reaches
                // 100; for example 30 shows it at 30 and 100 hides it.
                if(View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if(100 == newProgress) {
                    progressBar.setVisibility(GONE);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Hides the WebView, at once reports the custom view as hidden and shows the
                // WebView again. onHideCustomView also makes the WebView visible.
                webView.setVisibility(View.GONE);

                if(view != null) {
                    callback.onCustomViewHidden();
                }
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                webView.setVisibility(View.VISIBLE);
            }

            // Both fields are per client instance; the poster is decoded once on first request and
            // then reused.
            private Bitmap defaultVideoPoster;
            private View customView;

            @Override
            public Bitmap getDefaultVideoPoster() {
                if (defaultVideoPoster == null) {
                    defaultVideoPoster = BitmapFactory.decodeResource(CustomWebView.this.getResources(), R.drawable.default_video_poster);
                }
                return defaultVideoPoster;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // ask the user for the origin without remembering the decision
                new AlertDialog.Builder(CustomWebView.this.getContext())
                        .setTitle(origin)
                        .setMessage(origin + " wants to use your location")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog with back or an outside tap counts as a
                                // denial, so the callback is always answered.
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

        });

        // JavaScript, DOM storage and geolocation are all enabled here, and the page is laid out
        // with a wide viewport, zoomed out to fit.
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSetting.setBuiltInZoomControls(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSavePassword(true);
        webSetting.setSaveFormData(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSetting.setDomStorageEnabled(true);

        // Returning true consumes the long press, so the WebView shows no selection or context
        // menu for it.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // disable long click
                return true;
            }
        });
    }

    public void setTitleHookListener(TitleHookListener listener) {
        this.titleHookListener = listener;
    }

    public void setPageFinishedListener(PageFinishedListener listener) {
        this.pageFinishedListener = listener;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    /**
     * Replaces the built-in chrome client, so the progress bar, title hook and location prompt no
     * longer run.
     */
    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    /**
     * Replaces the built-in view client, so URL routing, the error page and the page-finished
     * listener no longer run.
     */
    public void setWebClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void goBack() {
        webView.goBack();
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object obj, String interfaceName) {
        // Exposes the object's methods to page JavaScript under the given name; with JavaScript
        // enabled above, any loaded page can call them.
        webView.addJavascriptInterface(obj, interfaceName);
    }

    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * getTitle supplies a fixed title when non-empty; setTitle receives whichever title wins when
     * a page title arrives.
     */
    public interface TitleHookListener {
        String getTitle();
        void setTitle(String title);
    }

    public interface PageFinishedListener {
        void onPageFinished(WebView view, String url);
    }
}
