/*
 * Holds a reply array with one Attendance row per record, carrying in and out times, leave,
 * holiday and two status strings, Empname, Emp, the date and two remarks. Every value stays a
 * string, so times such as 11:54:36 and dates such as 12 Dec, 2018 must be parsed by the caller
 * before any comparison or sorting.
 */
package com.talvolin.ess.network_operations.response_models;

public class EmpAttendanceResponse {

    public Attendance[] response;

    public static class Attendance {

        public String Incomingtime; //"11:54:36",

        public String Outgoingtime; //"03:47:55",

        public String Leave; //"LWP",

        public String Holiday; //"Half Day",

        public String Status; //"Leave",

        public String Status1; //"Abscant",

        public String Empname;

        public String AttendanceDate; //"12 Dec, 2018",

        public String Emp;

        public String Remark;

        public String Remark1;

    }
}
