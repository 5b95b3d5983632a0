package com.landaren.hotfix.runtime.patch;

/** The argument array a guarded member hands to {@link RuntimeDirector} when it takes none. */
public final class EmptyArgs {

    public static final Object[] EMPTY = new Object[0];

    private EmptyArgs() {
    }
}
