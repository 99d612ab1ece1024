/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.fenberix.onkotool;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.fenberix.onkotool.permission.C2D_MESSAGE";
    }
}
