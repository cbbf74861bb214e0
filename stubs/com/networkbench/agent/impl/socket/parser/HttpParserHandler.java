/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.socket.parser;

import com.networkbench.agent.impl.instrumentation.NBSTransactionState;

/** What a parser reports to while reading an HTTP message. */
public interface HttpParserHandler {
    AbstractParser createParser();

    String getRequestMethod();

    NBSTransactionState getTransactionState();

    void onRequestLine(String requestLine);

    void onHeader(String name, String value);

    boolean onStatusLine(int statusCode);

    void setParser(AbstractParser parser);

    AbstractParser getParser();

    void onMessageComplete(int bytesReceived);
}
