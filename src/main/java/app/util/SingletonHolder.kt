/*
 * Declares SingletonHolder, an empty object with no members or state.
 */
package app.util

object SingletonHolder
