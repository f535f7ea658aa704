/*
 * Holds an inclusive range of doubles whose bounds are private fields starting at 0.0, so a new
 * instance is the non-empty range 0.0..0.0.
 */
package cc.task

/**
 * A range of values of type `Double`.
 */
private class DoubleRange {
    public final fun isEmpty(): Boolean {
        // Written as a negated comparison so that a NaN bound also makes the range count as empty.
        return !(this.start <= this.endInclusive)
    }
    public final override fun equals(other: Any?): Boolean {
        if (other is DoubleRange) {
            return (this.start == other.start && this.endInclusive == other.endInclusive) || this.isEmpty() && other.isEmpty()
        }
        return false
    }
    public final override fun hashCode(): Int {
        return if (this.isEmpty()) -1 else 31 * this.start.hashCode() + this.endInclusive.hashCode()
    }
    private var endInclusive: Double = 0.0
    private var start: Double = 0.0
    public final override fun toString(): String {
        return this.start.toString() + ".." + this.endInclusive
    }
}
