/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.util;

import com.networkbench.agent.impl.stats.http.HttpRequestRecord;

import java.util.ArrayList;
import java.util.List;

/** Keeps the records in memory; there is no upload. */
public class StatisticsCollector {
    private static final List<HttpRequestRecord> RECORDS = new ArrayList<HttpRequestRecord>();

    public static synchronized void add(HttpRequestRecord record) {
        RECORDS.add(record);
    }
}
