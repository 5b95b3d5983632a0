package app.util

/**
 * Marks an event or hook object; it declares no members.
 */
interface Callback2
