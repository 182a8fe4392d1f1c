/*
 * Holds one reply object whose chkamount string AdvanceSalaryActivity displays and later submits.
 */
package com.talvolin.ess.network_operations.response_models;

public class AdSalBindAmtResponse {

    public AdSalBindAmt response;



    public static class AdSalBindAmt{
        public String chkamount;



    }
}
