/*
 * Declares the custom permission string used for push messages under this app's package.
 */
package com.dranemex.jy365;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dranemex.jy365.permission.JPUSH_MESSAGE";
    }
}
