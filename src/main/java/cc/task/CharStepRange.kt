/*
 * Stores the bounds and step as given; the getters return the bounds, and nothing here iterates.
 */
package cc.task

/** The chars from start to endInclusive, moving by step. */
open class CharStepRange(private val start: Char, private val endInclusive: Char, val step: Int) {
    fun startChar(): Char = start

    fun endChar(): Char = endInclusive
}
