/*
 * Holds one reply object whose message, msgId, password, userid and username are all plain
 * strings.
 */
package com.talvolin.ess.network_operations.response_models;

public class ApplyLeaveResponse {


    public ApplyLeave response;

    public class ApplyLeave{

        public String message;
        public String msgId;
        public String password;
        public String userid;
        public String username;

    }
}
