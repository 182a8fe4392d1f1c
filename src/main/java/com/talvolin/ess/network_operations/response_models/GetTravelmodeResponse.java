/*
 * Holds a reply array of travel modes, each with a code and a name.
 */
package com.talvolin.ess.network_operations.response_models;

public class GetTravelmodeResponse {

    public TravelMode[] response;

    public static class TravelMode{
        public String ModeCode;        public String ModeName;

    }
}
