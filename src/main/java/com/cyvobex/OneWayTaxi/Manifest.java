/*
 * Holds one permission name as a public compile-time string constant.
 */
package com.cyvobex.OneWayTaxi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.wssbhuj.OneWayTaxi.permission.C2D_MESSAGE";
    }
}
