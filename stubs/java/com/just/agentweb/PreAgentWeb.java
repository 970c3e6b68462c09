// Stand-in for AgentWeb (com.just.agentweb, not served on Maven Central): the made AgentWeb before it
// loads its first page.
package com.just.agentweb;

public class PreAgentWeb {

    private final AgentWeb agentWeb;
    private boolean ready;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        if (!ready) {
            agentWeb.ready();
            ready = true;
        }
        return this;
    }

    public AgentWeb go(String url) {
        ready();
        agentWeb.getWebCreator().getWebView().loadUrl(url);
        return agentWeb;
    }
}
