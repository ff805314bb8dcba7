package com.velderel.jewelry;

public final class Manifest { 
    public static final class permission { 
        /**
         * Full permission name, prefixed with this package name com.velderel.jewelry.
         */
        public static final String JPUSH_MESSAGE="com.velderel.jewelry.permission.JPUSH_MESSAGE";
    } 
}
