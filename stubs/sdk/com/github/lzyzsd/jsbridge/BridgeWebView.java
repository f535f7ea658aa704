// Stand-in for the JsBridge library's BridgeWebView: a WebView (usable from layout XML) that carries
// messages between the page and Java handlers.
//
// Protocol of this stand-in:
// - Java object exposed to the page as window.JsBridgeNative (see INTERFACE_NAME), with
//     send(handlerName, data, callbackId)   page -> Java: a message for a handler; "" name = default handler
//     response(responseId, data)            page -> Java: the answer to a message from callHandler
//   A message for a registered name goes to that handler, any other to the default handler. When the
//   page gave a callbackId, the handler's CallBackFunction answers it.
// - Java -> page: evaluateJavascript of window.WebViewJavascriptBridge._handleMessageFromNative(json), with
//   json {"handlerName","data","callbackId"} for a callHandler message and {"responseId","responseData"}
//   for an answer. Messages wait until the page has finished loading.
// - After each page load the view injects a small window.WebViewJavascriptBridge (unless the page has
//   one) with registerHandler(name, fn(data, reply)), callHandler(name, data, cb), send(data, cb), and fires
//   the document event "WebViewJavascriptBridgeReady". The injection uses this view's own WebViewClient.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    public static final String INTERFACE_NAME = "JsBridgeNative";

    /**
     * The library's WebViewJavascriptBridge has init(defaultHandler), but this page object does
     * not, so a native message without a handlerName is dropped here instead of going to that
     * default handler.
     */
    private static final String PAGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "function post(name,data,cb){var id='';if(cb){id='js_cb_'+(++seq)+'_'+Date.now();callbacks[id]=cb;}"
            + "window." + INTERFACE_NAME + ".send(name||'',data==null?'':String(data),id);}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){post(name,data,cb);},"
            + "send:function(data,cb){post('',data,cb);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var h=handlers[m.handlerName];if(!h)return;"
            + "h(m.data,function(d){if(m.callbackId)window." + INTERFACE_NAME
            + ".response(m.callbackId,d==null?'':String(d));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final List<String> pendingMessages = new ArrayList<>();
    private final JsInterface bridgeInterface = new JsInterface();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private boolean pageReady;
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(bridgeInterface, INTERFACE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                pageReady = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(PAGE_SCRIPT, null);
                pageReady = true;
                List<String> queued = new ArrayList<>(pendingMessages);
                pendingMessages.clear();
                for (String m : queued) deliver(m);
            }
        });
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) handlers.put(handlerName, handler);
    }

    /** Sends a message to the page's handler of that name; callback gets the page's answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject m = new JSONObject();
        try {
            m.put("handlerName", handlerName);
            m.put("data", data == null ? "" : data);
            if (callback != null) {
                String id = "java_cb_" + (++uniqueId) + "_" + SystemClock.uptimeMillis();
                responseCallbacks.put(id, callback);
                m.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sendToPage(m.toString());
    }

    private void sendToPage(String json) {
        if (pageReady) deliver(json);
        else pendingMessages.add(json);
    }

    private void deliver(String json) {
        evaluateJavascript("window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(json) + ");", null);
    }

    private void dispatch(String handlerName, String data, String callbackId) {
        BridgeHandler handler = handlerName == null || handlerName.isEmpty() ? null : handlers.get(handlerName);
        if (handler == null) handler = defaultHandler;
        if (handler == null) return;
        CallBackFunction answer = responseData -> {
            if (callbackId == null || callbackId.isEmpty()) return;
            JSONObject m = new JSONObject();
            try {
                m.put("responseId", callbackId);
                m.put("responseData", responseData == null ? "" : responseData);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            runOnMain(() -> sendToPage(m.toString()));
        };
        handler.handler(data, answer);
    }

    private void answer(String responseId, String data) {
        CallBackFunction callback = responseCallbacks.remove(responseId);
        if (callback != null) callback.onCallBack(data);
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    /** Exposed to the page as window.JsBridgeNative. */
    public class JsInterface {
        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            runOnMain(() -> dispatch(handlerName, data, callbackId));
        }

        @JavascriptInterface
        public void response(String responseId, String data) {
            runOnMain(() -> answer(responseId, data));
        }
    }
}
