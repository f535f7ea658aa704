// Stand-in for the JsBridge library's default handler: answers every message with a fixed reply.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    public static final String RESPONSE = "DefaultHandler response data";

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) function.onCallBack(RESPONSE);
    }
}
