/*
 * Callback with no arguments and no result, run through call.
 */
package cc.task;

public interface VoidAction {
    void call();
}
