/*
 * Holds a reply array of leave types, each with a code such as L04 and a name.
 */
package com.talvolin.ess.network_operations.response_models;

public class LeaveTypeResponse {

    public LeaveType[] response;

    public class LeaveType {

        public String leave_code; //"L04",

        public String leave_name; //"Casual Leave"

    }
}
