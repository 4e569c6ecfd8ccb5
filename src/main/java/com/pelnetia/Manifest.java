/*
 * Defines permission-name string constants, grouped in a nested permission class.
 */
package com.pelnetia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelnetia.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.supinfo.tesas.permission.MAPS_RECEIVE";
    }
}
