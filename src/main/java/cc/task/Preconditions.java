/*
 * Null guard that fails at once with the caller's message and otherwise returns the reference, so
 * a check can sit inside an assignment.
 */
package cc.task;

public class Preconditions {
    /** Throws a NullPointerException with the message when the reference is null. */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
