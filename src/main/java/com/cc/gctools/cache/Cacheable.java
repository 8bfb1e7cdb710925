package com.cc.gctools.cache;

/**
 * A value the {@link Cache} can hold; the cache counts its size against its limit.
 */
public interface Cacheable {

    /**
     * The size of this value in bytes.
     */
    public int getSize();
}
