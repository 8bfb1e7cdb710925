/*
 * Checks Encoding's conversions in both directions between a two-character Chinese string, its
 * GB2312 bytes held one per char in a default string, and Unicode byte arrays. The BeforeAll guard
 * fails at once if the JVM's default charset is not ISO-8859-1, because the default-charset
 * results are only valid under it.
 */
package com.cc.gctools.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.Charset;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs with the server default charset ISO-8859-1 (Surefire's argLine), so a "default" string
 * holds one char for each GB2312 byte.
 */
class EncodingTest {

    private static final String CHINESE = "中文";
    /**
     * Each char equals the byte of GB at the same position, which is what an ISO-8859-1 decode of
     * those bytes yields.
     */
    private static final String GB_AS_ISO = "\u00D6\u00D0\u00CE\u00C4";
    private static final byte[] GB = {(byte) 0xD6, (byte) 0xD0, (byte) 0xCE, (byte) 0xC4};
    private static final byte[] UCS2 = {0x4E, 0x2D, 0x65, (byte) 0x87};

    @BeforeAll
    static void serverDefault() {
        assertEquals("ISO-8859-1", Charset.defaultCharset().name());
    }

    @Test
    void gb2312AndDefaultConvertBothWays() {
        assertEquals(GB_AS_ISO, Encoding.gb2312ToIso(CHINESE));
        assertEquals(CHINESE, Encoding.isoToGb2312(GB_AS_ISO));
        assertEquals(GB_AS_ISO, Encoding.GBToDeFault(CHINESE));
        assertEquals(CHINESE, Encoding.defaultToGB(GB_AS_ISO));
    }

    @Test
    void unicodeBytesConvertBothWays() {
        assertArrayEquals(UCS2, Encoding.chnToUnicode(CHINESE));
        assertEquals(CHINESE, Encoding.UnicodeToChn(UCS2, 0, UCS2.length));
        assertArrayEquals(UCS2, Encoding.chnToUnicodeArray(GB_AS_ISO));
        assertEquals(GB_AS_ISO, Encoding.unicodeArrayToChn(UCS2, 0, UCS2.length));
    }

    @Test
    void utf16AndUtf8ConvertBothWays() throws Exception {
        // Holds UCS2's byte pairs swapped, with the low byte first.
        byte[] utf16le = {0x2D, 0x4E, (byte) 0x87, 0x65};
        assertArrayEquals(utf16le, Encoding.isoToUTF16(GB));
        assertArrayEquals(GB, Encoding.UTF16ToISO(utf16le));
        // The UTF-8 side is checked against the bytes the JDK's own UTF-8 encoder produces.
        byte[] utf8 = CHINESE.getBytes("UTF-8");
        assertEquals(GB_AS_ISO, Encoding.UTF8ToDefault(utf8));
        assertArrayEquals(utf8, Encoding.DefaultToUTF8(GB_AS_ISO));
    }
}
