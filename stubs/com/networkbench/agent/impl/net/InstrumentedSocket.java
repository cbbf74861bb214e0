/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.net;

import com.networkbench.agent.impl.instrumentation.NBSTransactionState;

public interface InstrumentedSocket {
    NBSTransactionState createTransactionState();
}
