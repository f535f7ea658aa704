/*
 * Redeclaring getAsBoolean without a throws clause lets callers invoke it without handling
 * Exception.
 */
package cc.task;

import io.reactivex.functions.BooleanSupplier;

/** A condition AutoDispose can ask, without a checked exception. */
public interface BooleanCondition extends BooleanSupplier {
    @Override
    boolean getAsBoolean();
}
