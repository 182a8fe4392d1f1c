/*
 * Holds one reply object with a latitude and a longitude, both as strings.
 */
package com.talvolin.ess.network_operations.response_models;

public class LatLongResponse {

    public LatLongData response;

    public static class LatLongData {

        public String Long;
        public String Lat;



    }
}
