/*
 * Holds the package's maps-receive permission name as a string constant.
 */
package com.bratevio.valdaran;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.bratevio.valdaran.permission.MAPS_RECEIVE";
    }
}
