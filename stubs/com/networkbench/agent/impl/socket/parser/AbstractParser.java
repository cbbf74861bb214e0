/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.socket.parser;

/** Reads an HTTP message byte by byte and reports to its handler. */
public abstract class AbstractParser {
    protected final HttpParserHandler handler;

    protected AbstractParser(HttpParserHandler handler) {
        this.handler = handler;
    }

    /** Takes one byte (-1 at the end); false once this parser wants no more. */
    public abstract boolean parse(int b);

    public boolean parse(byte[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++) {
            if (!parse(buffer[offset + i] & 0xff)) {
                return false;
            }
        }
        return true;
    }

    public void finish() {
    }
}
