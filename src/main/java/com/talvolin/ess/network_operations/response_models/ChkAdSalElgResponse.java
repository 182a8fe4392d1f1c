/*
 * Holds one reply object with an employee code, a from and to date and a status, all strings.
 * AdvanceSalaryActivity checks only that this reply arrives and reads none of its fields.
 */
package com.talvolin.ess.network_operations.response_models;

public class ChkAdSalElgResponse {

    public ChkAdSalElgData response;



    public class ChkAdSalElgData{

        public String EmpCode;
        public String chkdatefrm;
        public String chkdateto;
        public String chkstatus;
    }

}
