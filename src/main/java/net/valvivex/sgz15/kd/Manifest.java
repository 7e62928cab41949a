/*
 * Holds two custom permission names as string constants in a nested permission class for code to
 * reference.
 */
package net.valvivex.sgz15.kd;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String MMOAUTH_CALLBACK="net.valvivex.sgz15.kd.permission.MMOAUTH_CALLBACK";
        public static final String MM_MESSAGE="net.valvivex.sgz15.kd.permission.MM_MESSAGE";
    }
}
