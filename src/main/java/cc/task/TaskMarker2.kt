/*
 * Declares a marker interface with no members for types to implement.
 */
package cc.task

interface TaskMarker2
