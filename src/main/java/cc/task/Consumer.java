/*
 * A one-method callback; unlike java.util.function's Consumer it has no default methods.
 */
package cc.task;

/** Takes one value when it is ready. */
public interface Consumer<T> {
    void accept(T t);
}
