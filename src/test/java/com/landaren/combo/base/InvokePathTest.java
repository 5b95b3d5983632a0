/*
 * Tests InvokePath.fromPath, which cuts a call name into module and method at its first
 * underscore; later underscores stay in the method name.
 */
package com.landaren.combo.base;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** A game's call names its module and method as module_method; the first underscore splits them. */
public class InvokePathTest {

    @Test
    public void splitsAtTheFirstUnderscore() {
        // With null params, getParams reads back as an empty string, and path() rejoins the two
        // parts into the name passed in.
        InvokePath path = InvokePath.Companion.fromPath("login_get_price_tier", null, 7);
        assertEquals("login", path.getModuleName());
        assertEquals("get_price_tier", path.getMethodName());
        assertEquals("", path.getParams());
        assertEquals("login_get_price_tier", path.path());
    }

    @Test
    public void refusesANameWithoutModule() {
        // A name with no underscore and an empty name both throw, because neither has a module
        // part before an underscore.
        assertThrows(RuntimeException.class, () -> InvokePath.Companion.fromPath("login", "{}", 1));
        assertThrows(RuntimeException.class, () -> InvokePath.Companion.fromPath("", "{}", 1));
    }
}
