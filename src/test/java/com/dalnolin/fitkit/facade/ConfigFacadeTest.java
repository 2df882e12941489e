/*
 * Checks ConfigFacade's typed readers against one system property: a value inside its bounds, an
 * unset key, and values that must be rejected. An @After hook clears the property so that each
 * test starts from an unset key.
 */
package com.dalnolin.fitkit.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;

public class ConfigFacadeTest {
    private static final String KEY = "fitkit.test.config";

    @After
    public void clear() {
        // Without this, a value set by one test would leak into the unset-key test.
        System.clearProperty(KEY);
    }

    @Test
    public void readsAPropertyWithinItsBounds() {
        System.setProperty(KEY, "7");
        // 7 lies inside the bounds 1..10, so it is returned in place of the default 3.
        assertEquals(7, ConfigFacade.readInt(KEY, 3, 1, 10));
        assertEquals(7L, ConfigFacade.readLong(KEY, 3L, 1L, 10L));
        assertEquals("7", ConfigFacade.readString(KEY));
        // Mask 8 lifts the maximum of 5.
        assertEquals(7, ConfigFacade.readIntWithDefaults(KEY, 3, 1, 5, 8, null));
    }

    @Test
    public void fallsBackToTheDefaultWhenUnset() {
        assertEquals(3, ConfigFacade.readInt(KEY, 3, 1, 10));
        // With the key unset the default 3 comes back, even though the given bounds are 0..0 and
        // the mask is 12.
        assertEquals(3L, ConfigFacade.readLongWithDefaults(KEY, 3L, 0L, 0L, 12, null));
        assertNull(ConfigFacade.readString(KEY));
    }

    @Test
    public void failsOnAValueOutOfBounds() {
        System.setProperty(KEY, "11");
        // 11 is above the maximum of 10, so the read fails with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ConfigFacade.readInt(KEY, 3, 1, 10));
        System.setProperty(KEY, "0");
        // A stored 0 with bounds 0..10 and mask 4 is also rejected.
        assertThrows(IllegalStateException.class, () -> ConfigFacade.readLongWithDefaults(KEY, 3L, 0L, 10L, 4, null));
    }

    @Test
    public void availableProcessorsIsTheProcessorCount() {
        // The expected value is taken from the same Runtime call, so the test holds on any
        // machine.
        assertEquals(Runtime.getRuntime().availableProcessors(), ConfigFacade.getAvailableProcessors());
    }
}
