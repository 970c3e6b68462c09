// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served on Maven Central): native code that a
// page's script calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
