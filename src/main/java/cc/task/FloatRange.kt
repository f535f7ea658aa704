/*
 * A float range that counts as empty whenever min is not at most max, which includes NaN bounds.
 */
package cc.task

internal class FloatRange {
    private var min: Float = 0f
    private var max: Float = 0f
    val isEmpty: Boolean
        get() = !(min <= max)

    override fun equals(other: Any?): Boolean {
        if (other !is FloatRange) return false
        // All empty ranges compare equal whatever their bounds, which is why hashCode gives every
        // empty range -1.
        return (isEmpty && other.isEmpty) || min == other.min && max == other.max
    }

    override fun hashCode(): Int {
        return if (isEmpty) -1 else 31 * min.hashCode() + max.hashCode()
    }

    override fun toString(): String {
        return "$min..$max"
    }
}
