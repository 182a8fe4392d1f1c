/*
 * Holds the same sixteen string fields as the complaint-type, module and sub-module rows. Here the
 * reply is a single object rather than an array, so it maps one record, not a list.
 */
package com.talvolin.ess.network_operations.response_models;

public class DepartmentResponse {

    public DepartmentData response;



    public static class DepartmentData {

        public String DepId;
        public String Department;
        public String DepName;
        public String Modname;
        public String ProbId;
        public String ProbName;
        public String Status;
        public String AltEmp;
        public String ModId;
        public String EmpCode;
        public String Emailid1;
        public String Emailid2;
        public String TatDays;
        public String DepartmentId;
        public String SubModId;
        public String SubModName;

    }
}
