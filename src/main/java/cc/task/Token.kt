/*
 * Declares an interface with no members in package cc.task.
 */
package cc.task

interface Token
