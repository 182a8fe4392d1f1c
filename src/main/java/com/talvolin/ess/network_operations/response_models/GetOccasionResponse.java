/*
 * Holds a reply array of occasion id and description pairs, both as strings.
 */
package com.talvolin.ess.network_operations.response_models;

public class GetOccasionResponse{

    public Occasion[] response;

    public static class Occasion{
        public String occasion_id;        public String occasion_desc;

    }
}
