/*
 * Holds the C2D_MESSAGE permission name in this package's permission namespace.
 */
package evdelin.dungeonsdragons5e;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "evdelin.dungeonsdragons5e.permission.C2D_MESSAGE";
    }
}
