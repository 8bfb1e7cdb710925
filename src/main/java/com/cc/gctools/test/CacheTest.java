/*
 * Stores a ten-byte array in a Cache under one key, reads it back by the same key and prints its
 * length and third element.
 */
package com.cc.gctools.test;

import com.cc.gctools.cache.Cache;
import com.cc.gctools.cache.CacheableByteArray;

public class CacheTest {
        public static void main(String[] args) {
                Cache c = new Cache(128*1024, 10000L);
                byte[] t = new byte[10];
                t[0] = 1;
                t[1] = 2;
                t[2] = 3;
                c.add("haha", new CacheableByteArray(t) );
                // The cast throws if get returns an object of another type.
                byte[] z = ( (CacheableByteArray) c.get("haha")).getBytes();
                System.out.println(z.length);
                System.out.println(z[2]);
        }

}
