/*
 * Holds a reply array of employee rows with date_of_join, emp_name, des_name, div_name, unit_name,
 * emp_code, profile_pic, two email ids and bday, all as strings.
 */
package com.talvolin.ess.network_operations.response_models;

public class EmpBirthdaysResponse {

    public BirthdayData[] response;

    public static class BirthdayData {

        public String date_of_join;
        public String emp_name;
        public String des_name;
        public String div_name;
        public String unit_name;
        public String emp_code;
        public String profile_pic;
        public String EMPEmailID;
        public String ROEmailID;
        public String bday;

    }
}
