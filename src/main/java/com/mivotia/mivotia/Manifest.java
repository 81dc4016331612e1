/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.mivotia.mivotia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.gcm.mivotia.mivotia.permission.C2D_MESSAGE";
    }
}
