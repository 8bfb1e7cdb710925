/*
 * Checks Cache in three ways: through the lines a start-up program prints, by letting an entry
 * outlive its lifetime, and by the least-recently-used eviction that happens once the byte total
 * passes maxSize.
 */
package com.cc.gctools.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CacheTest {

    @Test
    void theStartPrintsTheCachedBytes() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured with autoflush, so everything the program prints lands in printed,
        // and the finally puts the real stream back even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            com.cc.gctools.test.CacheTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Carriage returns are stripped so the expected lines match under either line ending.
        assertEquals("10\n3\n", printed.toString().replace("\r", ""));
    }

    @Test
    void aValuePastItsLifetimeIsGone() throws Exception {
        Cache cache = new Cache(100, 50);
        cache.add("k", new CacheableByteArray(new byte[1]));
        // Sleeping 120 ms, well past the 50 ms lifetime, makes get find the entry too old, remove
        // it and return null.
        Thread.sleep(120);
        assertNull(cache.get("k"));
    }

    @Test
    void pastMaxSizeTheLeastRecentlyUsedIsDropped() {
        Cache cache = new Cache(25, 10000);
        CacheableByteArray a = new CacheableByteArray(new byte[10]);
        cache.add("a", a);
        cache.add("b", new CacheableByteArray(new byte[10]));
        // Reading a leaves b as the least recently used entry. Adding c brings the total to 30 of
        // 25, so add drops only b, which brings the total back to 20.
        cache.get("a");
        CacheableByteArray c = new CacheableByteArray(new byte[10]);
        cache.add("c", c);
        assertNull(cache.get("b"));
        assertSame(a, cache.get("a"));
        assertSame(c, cache.get("c"));
    }
}
