/*
 * Holds a reply array of complaint-type rows, each with department, module, sub-module and problem
 * ids and names, a status, AltEmp, two email ids and TatDays, all as strings. The row shape
 * matches DepartmentData, ModuleData and SubModuleData field for field.
 */
package com.talvolin.ess.network_operations.response_models;

public class ComplainTypeResponse {

    public ComplainTypeData[] response;


    public static class ComplainTypeData {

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
