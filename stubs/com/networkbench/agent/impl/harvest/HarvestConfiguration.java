/*
 * Stand-in for the networkbench APM agent (com.networkbench), written from the callers in this
 * project: a type that socket/HttpResponseParsingInputStream uses; nothing is sent anywhere.
 */
package com.networkbench.agent.impl.harvest;

import com.networkbench.agent.impl.config.ServerConfiguration;

import java.util.ArrayList;

/** The agent's settings; no server hands any out, so there are no URL parameter rules. */
public class HarvestConfiguration {
    private static final HarvestConfiguration DEFAULT = new HarvestConfiguration();

    private final ArrayList<ServerConfiguration.UrlParamRule> urlParamArray =
            new ArrayList<ServerConfiguration.UrlParamRule>();

    public static HarvestConfiguration getDefaultHarvestConfiguration() {
        return DEFAULT;
    }

    public ArrayList<ServerConfiguration.UrlParamRule> getUrlParamArray() {
        return urlParamArray;
    }
}
