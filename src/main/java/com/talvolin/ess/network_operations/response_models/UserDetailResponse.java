/*
 * Holds one reply object of employee profile strings: name, designation, division, unit, picture
 * path, mobile and extension numbers, Band, two email ids, join date, biomtrc and Roname.
 * AdvanceSalaryActivity rebuilds it with Gson from a stored JSON string and reads emp_name,
 * des_name, div_name and unit_name.
 */
package com.talvolin.ess.network_operations.response_models;

import java.io.Serializable;

public class UserDetailResponse implements Serializable {

    public UserInfo response;

    public class UserInfo implements Serializable{

        public String emp_name;
        public String des_name ;//"Sr.Manager-Projects(Lighting)" ;
        public String div_name ;//"" ;
        public String unit_name ;//"" ;
        public String profile_pic ;//"./comman/images/technology.png" ;
        public String mobileno;
        public String extno;
        public String Band ;//"A3" ;
        public String EMPEmailID;
        public String ROEmailID;
        public String date_of_join;
        public String biomtrc;
        public String Roname;

    }
}
