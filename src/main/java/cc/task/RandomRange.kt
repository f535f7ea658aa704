package cc.task

/**
 * Builds the message for an empty range from [from] (inclusive) to [until] (exclusive).
 */
internal fun rangeErrorMessage(from: Any, until: Any): String = "Random range is empty: [$from, $until)."

/**
 * Throws [IllegalArgumentException] unless [until] is greater than [from].
 */
internal fun checkRangeNonEmpty(from: Int, until: Int) {
    // Equal bounds count as empty, since until is exclusive.
    require(until > from) { rangeErrorMessage(from, until) }
}

/**
 * Returns a floor log2 value for [value]
 */
internal fun floorLog2(value: Int): Int {
    // For 8 there are 28 leading zeros, giving 3. For 0 the result is -1.
    return 31 - Integer.numberOfLeadingZeros(value)
}

/**
 * Returns the upper [bitCount] bits of [i] moved to the lowest positions,
 * or 0 when [bitCount] is 0.
 */
internal fun shiftedMask(i: Int, bitCount: Int): Int = i ushr (32 - bitCount) and (-bitCount shr 31)
