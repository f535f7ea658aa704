/*
 * Declares an empty marker interface with no members.
 */
package cc.task

interface HistoryMarker
