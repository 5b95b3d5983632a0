package com.landaren.hotfix.runtime.patch;

/**
 * A hot-fix patch's replacement for a method body. PatchInstaller loads an implementation from a
 * patch and sets it into a class's {@code m__m} field; each guarded member asks {@link #isRedirect}
 * and, when it answers true, runs {@link #invocationDispatch} in place of its own body.
 */
public interface RuntimeDirector {

    boolean isRedirect(int index);

    boolean isRedirect(String key, int index);

    Object invocationDispatch(int index, Object receiver, Object[] args);

    Object invocationDispatch(String key, int index, Object receiver, Object... args);
}
