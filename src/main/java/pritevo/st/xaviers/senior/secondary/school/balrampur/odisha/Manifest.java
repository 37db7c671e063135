/*
 * Holds the app's custom push-message permission name as a string constant that other code can
 * reference.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.permission.C2D_MESSAGE";
    }
}
