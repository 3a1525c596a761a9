/*
 * Tests MapMap as a two-level map. put creates the inner map for a new outer key, and get with one
 * key returns that inner map. A missing outer key gives null from either get and adds no entry.
 */
package com.galretia.zhiper.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapMapTest {

    @Test
    public void putMakesInnerMapAndGetReadsOneOrTwoKeys() {
        MapMap<String, Integer> map = new MapMap<>();
        assertTrue(map.isEmpty());
        map.put("a", "x", 1);
        map.put("a", "y", 2);
        assertEquals(Integer.valueOf(2), map.get("a", "y"));
        assertEquals(2, map.get("a").size());
        assertNull(map.get("b", "x"));
        assertNull(map.get("b"));
        assertTrue(map.contains("a"));
        assertFalse(map.contains("b"));
        assertFalse(map.isEmpty());
    }
}
