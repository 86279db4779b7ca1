package com.sohu.focus.houseadvisor;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {

    /**
     * Name of the permission used for JPush message broadcasts to this package.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.sohu.focus.houseadvisor.permission.JPUSH_MESSAGE";
    }
}
