/*
 * Holds the custom cloud-to-device message permission name as a constant.
 */
package me.brinora.spiral;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="me.brinora.spiral.permission.C2D_MESSAGE";
    }
}
