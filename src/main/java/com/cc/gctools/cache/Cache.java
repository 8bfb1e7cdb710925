package com.cc.gctools.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Holds values up to a total size in bytes, dropping the least recently used first. A value is
 * gone once it is older than the maximum lifetime.
 */
public class Cache {

    /** Entries in access order, so the first is the least recently used. */
    private LinkedHashMap entries = new LinkedHashMap(16, 0.75f, true);
    private int maxSize;
    private long maxLifetime;
    private int size = 0;

    /**
     * @param maxSize     total size of the values in bytes
     * @param maxLifetime milliseconds a value stays after it is added
     */
    public Cache(int maxSize, long maxLifetime) {
        this.maxSize = maxSize;
        this.maxLifetime = maxLifetime;
    }

    /**
     * Adds value under key, replacing any earlier one, then drops the least recently used values
     * until the total fits maxSize.
     */
    public synchronized void add(Object key, Cacheable value) {
        remove(key);
        entries.put(key, new CacheEntry(value));
        size += value.getSize();
        Iterator itr = entries.values().iterator();
        while (size > maxSize && itr.hasNext()) {
            size -= ((CacheEntry) itr.next()).value.getSize();
            itr.remove();
        }
    }

    /**
     * The value under key, or null when there is none or it has outlived maxLifetime.
     */
    public synchronized Object get(Object key) {
        CacheEntry entry = (CacheEntry) entries.get(key);
        if (entry == null) {
            return null;
        }
        if (System.currentTimeMillis() - entry.added > maxLifetime) {
            remove(key);
            return null;
        }
        return entry.value;
    }

    private void remove(Object key) {
        CacheEntry entry = (CacheEntry) entries.remove(key);
        if (entry != null) {
            size -= entry.value.getSize();
        }
    }

    private static class CacheEntry {
        Cacheable value;
        long added = System.currentTimeMillis();

        CacheEntry(Cacheable value) {
            this.value = value;
        }
    }
}
