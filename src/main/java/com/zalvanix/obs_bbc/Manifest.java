/*
 * Holds the package's cloud-to-device message permission name as a constant.
 */
package com.zalvanix.obs_bbc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalvanix.obs_bbc.permission.C2D_MESSAGE";
    }
}
