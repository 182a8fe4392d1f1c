/*
 * Holds a reply array of trip rows, each with a date, employee code, start and end times and
 * addresses, start and end coordinates, a distance, a travel mode and a purpose. Coordinates and
 * distance arrive as strings such as 0.43, so any arithmetic on them needs explicit parsing first.
 */
package com.talvolin.ess.network_operations.response_models;

public class EmpConvenceResponse {

    public Convence[] response;

    public static class Convence {

        public String Date; //"19 Dec, 2018",

        public String EmpCode;

        public String Starttime; //"15:45:16",

        public String Endtime; //"23:30:59",

        public String StartAddress; //"Mumbai",

        public String EndAddress; //"Mumbai",

        public String StartLatitude;

        public String StartLongitude;

        public String EndLatitude;

        public String EndLongitude;

        public String Distance; //"0.43",

        public String TravelMode; //"Bus",

        public String purpose; //"Test"

    }
}
