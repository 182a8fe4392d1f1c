/*
 * Holds a reply array of rows with the same sixteen string fields as the module, department and
 * complaint-type models. Field for field, it matches ModuleData and ComplainTypeData.
 */
package com.talvolin.ess.network_operations.response_models;

public class SubModuleResponse {

    public SubModuleData[] response;

    public static class SubModuleData {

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
