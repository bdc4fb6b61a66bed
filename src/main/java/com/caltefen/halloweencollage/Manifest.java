/*
 * Holds the app's custom permission names as string constants, grouped under a nested permission
 * class.
 */
package com.caltefen.halloweencollage;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.caltefen.halloweencollage.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "com.caltefen.halloweencollage.permission.RECEIVE_ADM_MESSAGE";
    }
}
