/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.util;

/** Logs a failed check; the agent never stops the app. */
public class Assertions {
    public static void check(boolean condition) {
        if (!condition) {
            ConsoleLog.print("assertion failed");
        }
    }

    public static void checkNotNull(Object value) {
        check(value != null);
    }
}
