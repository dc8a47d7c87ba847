/*
 * Holds the app's custom permission name as a string constant.
 */
package com.torvizo.android.vanillaschool;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torvizo.android.wvl.permission.C2D_MESSAGE";
    }
}
