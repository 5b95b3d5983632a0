package app.model;

/** Base of ModelImpl; it declares nothing. */
public abstract class AbstractModel {}
