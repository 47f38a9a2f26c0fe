/*
 * Declares two permission-name string constants in the nested permission class, for use as
 * Manifest.permission.C2D_MESSAGE and RECEIVE_ADM_MESSAGE.
 */
package com.pushwoosh.unityplugin.badges;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.extremedevelopers.tanksvsrobots.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.extremedevelopers.tanksvsrobots.permission.RECEIVE_ADM_MESSAGE";
    }
}
