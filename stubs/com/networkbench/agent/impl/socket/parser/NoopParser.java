/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.socket.parser;

/** Reads nothing: used once parsing is over or has failed. */
public class NoopParser extends AbstractParser {
    public static final NoopParser INSTANCE = new NoopParser();

    private NoopParser() {
        super(null);
    }

    @Override
    public boolean parse(int b) {
        return false;
    }
}
