/*
 * Holds one reply object of leave balances as decimal strings. In the sample values, Totdays 9.5
 * is the sum of rl 3.0, pl 4.5, cm 2.0, cl 0.0 and Si 0.0.
 */
package com.talvolin.ess.network_operations.response_models;

public class EmpLeaveResponse {

    public Leaves response;

    public class Leaves {

        public String Totdays; //"9.5",

        public String rl; //"3.0",

        public String pl; //"4.5",

        public String cm; //"2.0",

        public String cl; //"0.0",

        public String Si; //"0.0"

    }
}
