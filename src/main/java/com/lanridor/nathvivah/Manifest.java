/*
 * Holds the app's custom permission name as a string constant.
 */
package com.lanridor.nathvivah;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanridor.nathvivah.permission.C2D_MESSAGE";
    }
}
