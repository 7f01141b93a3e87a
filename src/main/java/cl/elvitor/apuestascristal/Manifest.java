package cl.elvitor.apuestascristal;

/**
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="cl.elvitor.apuestascristal.permission.C2D_MESSAGE";
    }
}
