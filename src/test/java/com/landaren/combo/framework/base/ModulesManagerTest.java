package com.landaren.combo.framework.base;

import com.landaren.combo.base.IComboModuleFactory;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The module registry is found by its class name and maps each dispatch path to its module object. */
public class ModulesManagerTest {

    @Test
    public void loadsTheRegistryByName() {
        IComboModuleFactory factory = ModulesManagerImpl.Companion.getFactory();
        assertEquals("com.landaren.combo.account.AccountModule", factory.loadComboModules().get("login"));
        assertEquals("com.torvinor.framework.DispatchModule$Dispatcher", factory.loadDispatchers().get("all"));
        assertNull(factory.loadComboModules().get("headset"));
    }
}
