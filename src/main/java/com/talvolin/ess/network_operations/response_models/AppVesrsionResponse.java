/*
 * Holds a reply array of entries, each with one AppVersion string.
 */
package com.talvolin.ess.network_operations.response_models;

public class AppVesrsionResponse {

    public AppVersion[] response;

    public class AppVersion {

        public String AppVersion;

    }
}
