/*
 * Holds a reply array of employee code and name pairs, both as strings.
 */
package com.talvolin.ess.network_operations.response_models;

public class EmployeeNamesResponse {

    public EmployeeData[] response;

    public static class EmployeeData {

        public String emp_code;
        public String emp_name;
    }
}
