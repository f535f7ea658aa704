package cc.task

/**
 * Iterates the chars from start to endInclusive, moving by step.
 */
class CharRangeIterator(start: Char, endInclusive: Char, private val step: Int): CharIterator() {
    // The last char the step lands on, so that 'a' to 'f' with step 2 ends at e.
    private val last = if (step > 0) endInclusive.code - Math.floorMod(endInclusive.code - start.code, step)
        else endInclusive.code + Math.floorMod(start.code - endInclusive.code, -step)
    /**
     * An empty range, such as 'e' to 'a' with a positive step, starts exhausted.
     */
    private var hasNextValue = if (step > 0) start.code <= last else start.code >= last
    private var nextValue = if (hasNextValue) start.code else last

    override fun hasNext() = hasNextValue

    override fun nextChar(): Char {
        val value = nextValue
        // Stops on reaching last. For example, 'a' to 'f' with step 2 yields a, c, e.
        if (value == last) {
            if (hasNextValue)
                hasNextValue=false
            else
                throw kotlin.NoSuchElementException()
        } else {
            nextValue = value + step
        }
        return value.toChar()
    }
}
