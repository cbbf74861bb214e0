/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.logging;

public interface AgentLog {
    void debug(String message);
}
