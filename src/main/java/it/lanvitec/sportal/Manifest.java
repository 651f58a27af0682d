/*
 * Holds the C2D_MESSAGE permission name as a constant for code use.
 */
package it.lanvitec.sportal;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="it.lanvitec.sportal.permission.C2D_MESSAGE";
    }
}
