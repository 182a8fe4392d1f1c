/*
 * Holds a reply array of rows with the same sixteen string fields as ComplainTypeResponse,
 * DepartmentResponse and SubModuleResponse. These fields cover department, module, sub-module and
 * problem ids and names, status, contacts and TatDays.
 */
package com.talvolin.ess.network_operations.response_models;

public class ModuleResponse {

    public ModuleData[] response;


    public static class ModuleData {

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
