package com.brilator.sgycl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name the push library uses to deliver messages to this package.
         */
        public static final String JPUSH_MESSAGE="com.brilator.sgycl.permission.JPUSH_MESSAGE";
    }
}
