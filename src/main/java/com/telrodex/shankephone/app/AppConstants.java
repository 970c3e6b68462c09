package com.telrodex.shankephone.app;

/**
 * App-wide constants.
 */
public class AppConstants {

    /**
     * Names the gate scan looks for: the customer-service gate (gate status 1) or the badge gate
     * (gate status 2).
     */
    public static class Gate {
        public static final String customerServiceImage = "GATE_SERVICE";
        public static final String badgeImage = "GATE_BADGE";
    }
}
