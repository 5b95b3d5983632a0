/*
 * Declares an empty abstract class, so only subclasses of it can be instantiated.
 */
package app.base;

public abstract class AbstractBase {}
