/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package it.garsavik.atleticasanmartino;

public final class Manifest {

    public static final class permission {  
        public static final String C2D_MESSAGE = "it.garsavik.atleticasanmartino.permission.C2D_MESSAGE";
    }
}
