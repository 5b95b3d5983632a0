/*
 * Declares a final subclass of AbstractModel that adds no members of its own.
 */
package app.model;

public final class ModelImpl extends AbstractModel {}
