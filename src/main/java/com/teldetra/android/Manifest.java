/*
 * Holds a permission name string as a constant for use in code.
 */
package com.teldetra.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.gcm.permission.C2D_MESSAGE";
    }
}
