/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.zaltatia.zinzinIndo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zaltatia.zinzinIndo.permission.C2D_MESSAGE";
    }
}
