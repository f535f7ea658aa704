/*
 * Models an inclusive character range with step 1 over CharStepRange, reading its bounds through
 * startChar and endChar; a start above the end makes it empty.
 */
package cc.task

/**
 * A character range.
 */
public class CharRange(start: Char, endInclusive: Char) : CharStepRange(start, endInclusive, 1) {
    companion object {
        init {
            CharRange(1.toChar(), 0.toChar())
        }
    }

    public override fun equals(other: Any?): Boolean {
        if (other is CharRange) {
            if (!this.isEmpty() || !other.isEmpty()) {
                if (this.startChar() != other.startChar() || this.endChar() != other.endChar()) {
                    return false
                }
            }
            return true
        }
        return false
    }
    public override fun hashCode(): Int {
        // All empty ranges hash to -1, which matches equals treating them as equal; 'a'..'c' gives
        // 97 * 31 + 99 = 3106.
        return if (this.isEmpty()) -1 else this.startChar().code * 31 + this.endChar().code
    }
    public fun isEmpty(): Boolean {
        return this.startChar() > this.endChar()
    }
    public override fun toString(): String {
        return this.startChar().toString() + ".." + this.endChar()
    }
}
