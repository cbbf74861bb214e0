/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.socket.parser;

/**
 * Reads the status line ("HTTP/1.1 200 OK"), hands the code to the handler, then counts the
 * remaining bytes and reports them as the message at finish().
 */
public class HttpStatusLineParser extends AbstractParser {
    private final StringBuilder line = new StringBuilder();
    private boolean lineDone;
    private int received;

    public HttpStatusLineParser(HttpParserHandler handler) {
        super(handler);
    }

    @Override
    public boolean parse(int b) {
        if (b < 0) {
            finish();
            return false;
        }
        received++;
        if (lineDone) {
            return true;
        }
        if (b != '\n') {
            if (b != '\r') {
                line.append((char) b);
            }
            return true;
        }
        lineDone = true;
        String[] parts = line.toString().split(" ");
        int code = 0;
        try {
            code = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        } catch (NumberFormatException e) {
            code = 0;
        }
        if (code == 0 || !handler.onStatusLine(code)) {
            handler.setParser(NoopParser.INSTANCE);
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        if (lineDone && handler.getParser() == this) {
            handler.setParser(NoopParser.INSTANCE);
            handler.onMessageComplete(received);
        }
    }
}
