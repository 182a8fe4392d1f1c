/*
 * Holds one reply object that combines the Attendance fields of EmpAttendanceResponse with
 * correction fields. These add a second set of in and out times, a result, a date, a tracked
 * address with longitude and latitude, a type and an int punchresult. Because the reply is a
 * single object rather than an array, it describes one record.
 */
package com.talvolin.ess.network_operations.response_models;

public  class SelfAttendanceCorrectionResponse {

    public SelfCorrection response;


    public static class SelfCorrection {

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

        public String incomtime;
        public String result;
        public String outtime;
        public String date;
        public int punchresult;

        public String trackaddress;
        public String longitude;
        public String latitude;

        public String type;

    }
}
