package com.cc.gctools.cache;

/**
 * A byte array that can be cached; its size is the array's length.
 */
public class CacheableByteArray implements Cacheable {

    private byte[] bytes;

    public CacheableByteArray(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getSize() {
        return bytes.length;
    }
}
