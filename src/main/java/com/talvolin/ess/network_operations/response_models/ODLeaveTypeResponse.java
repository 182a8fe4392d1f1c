/*
 * Holds a reply array of leave types like LeaveTypeResponse, with each row adding od_reason and
 * od_reason_type strings.
 */
package com.talvolin.ess.network_operations.response_models;

public class ODLeaveTypeResponse {

    public ODLeaveType[] response;

    public class ODLeaveType {

        public String leave_code; //"L04",

        public String leave_name; //"Casual Leave"

        public String od_reason;

        public String od_reason_type;

    }
}
