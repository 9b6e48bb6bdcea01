/*
 * Checks that creating an unknown object name returns null and sets last error -3, and that a
 * later valid creation resets the code to 0.
 */
package com.evrinex.mapguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MapImplTest {
    @Test
    public void mergedMapReportsBadObjectName() {
        MapImpl map = new MapImpl();
        assertNull(map.createObject("MGNothing"));
        assertEquals(-3, map.getLastError().getCode());
        map.createObject("MGCollection");
        assertEquals(0, map.getLastError().getCode());
    }
}
