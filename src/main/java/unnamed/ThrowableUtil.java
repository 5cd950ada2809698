/*
 * Follows getCause links to the innermost throwable; a throwable with no cause comes back itself.
 */
package unnamed;

public final class ThrowableUtil {
    static Throwable getRootCause(Throwable throwable) {
        Throwable t = throwable;
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }
}
