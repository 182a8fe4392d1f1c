/*
 * Holds one reply object with message, msgId, password, userid and username, the same shape as the
 * object in ApplyLeaveResponse.
 */
package com.talvolin.ess.network_operations.response_models;

public class LoginResponse {

    public Login response;

    public class Login {

        public String message;
        public String msgId;
        public String password;
        public String userid;
        public String username;

    }
}
