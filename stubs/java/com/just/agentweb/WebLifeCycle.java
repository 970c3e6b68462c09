// Stand-in for AgentWeb (com.just.agentweb, not served on Maven Central): forwards the page's lifecycle
// to its WebView.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
