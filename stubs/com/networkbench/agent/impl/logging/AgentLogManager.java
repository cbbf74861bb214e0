/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.logging;

import com.networkbench.agent.impl.util.ConsoleLog;

public class AgentLogManager {
    private static final AgentLog LOG = message -> ConsoleLog.print(ConsoleLog.DEBUG, message);

    public static AgentLog getAgentLog() {
        return LOG;
    }
}
