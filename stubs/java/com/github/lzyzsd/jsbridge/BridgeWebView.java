// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served on Maven Central): a WebView whose page
// script and native code call each other's handlers by name. The page gets a
// window.WebViewJavascriptBridge object (registerHandler, callHandler) once it has loaded; calls cross
// over a JavaScript interface one way and evaluateJavascript the other.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls cross between page and native through an added JavaScript interface and
 * evaluateJavascript, and the page's bridge object is injected again on every page load. The
 * library instead ships its own bridge script and carries messages over a custom URL scheme.
 */
public class BridgeWebView extends WebView {

    private static final String INTERFACE_NAME = "_jsbridge";
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var cbs={},handlers={},uid=1;"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='cb_'+(uid++);cbs[id]=cb;}"
            + INTERFACE_NAME + ".send(n,d==null?'':String(d),id);},"
            + "_respond:function(id,d){var cb=cbs[id];if(cb){delete cbs[id];cb(d);}},"
            + "_handleMessageFromNative:function(n,d,id){var h=handlers[n];if(h){h(d,function(r){"
            + INTERFACE_NAME + ".respond(id,r==null?'':String(r));});}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient());
    }

    /** Injects the page-side bridge object; BridgeWebViewClient calls it when a page has loaded. */
    public void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler of that name; its answer comes back to the callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "";
        if (callBack != null) {
            callbackId = "java_cb_" + (++uniqueId);
            responseCallbacks.put(callbackId, callBack);
        }
        // If this runs before a page has finished loading, the page has no bridge object yet and
        // the call is lost. The library instead queues such startup messages until the page
        // finishes.
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(handlerName)
                + "," + JSONObject.quote(data == null ? "" : data) + "," + JSONObject.quote(callbackId) + ");", null);
    }

    /** A page's script called native handler handlerName; the answer goes back to its callback. */
    void dispatchFromJs(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = messageHandlers.get(handlerName);
        // A page call that names no registered handler is dropped here, where the library hands it
        // to a default handler.
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                if (callbackId == null || callbackId.isEmpty()) {
                    return;
                }
                evaluateJavascript("WebViewJavascriptBridge._respond(" + JSONObject.quote(callbackId) + ","
                        + JSONObject.quote(response == null ? "" : response) + ");", null);
            }
        });
    }

    /** The page answered a native call. */
    void dispatchResponse(String callbackId, String data) {
        CallBackFunction callBack = responseCallbacks.remove(callbackId);
        if (callBack != null) {
            callBack.onCallBack(data);
        }
    }

    private class JsInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchFromJs(handlerName, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchResponse(callbackId, data);
                }
            });
        }
    }

    public static class BridgeWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view instanceof BridgeWebView) {
                ((BridgeWebView) view).injectBridge();
            }
        }
    }
}
