/*
 * Declares an empty final class, which no other class can extend.
 */
package app.core;

public final class CoreHolder {}
