/*
 * Holds one reply object whose punchresult is read as an int rather than a string.
 */
package com.talvolin.ess.network_operations.response_models;

public class PunchAttendanceResponse {

    public PunchAttendanceData response;

    public static class PunchAttendanceData {

        public int punchresult;
    }
}
