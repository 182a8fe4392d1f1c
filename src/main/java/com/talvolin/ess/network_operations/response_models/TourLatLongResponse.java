/*
 * Holds one reply object like the one in LatLongResponse, adding a Status string beside the
 * latitude and longitude.
 */
package com.talvolin.ess.network_operations.response_models;

public class TourLatLongResponse {

    public LatLongData response;

    public static class LatLongData {

        public String Long;
        public String Lat;
        public String Status;



    }
}
