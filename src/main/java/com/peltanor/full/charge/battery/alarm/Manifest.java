/*
 * Holds the app's package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.peltanor.full.charge.battery.alarm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.peltanor.full.charge.battery.alarm.permission.C2D_MESSAGE";
    }
}
