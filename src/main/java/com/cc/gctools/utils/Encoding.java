/*
 * Static helpers that convert text between GB2312, ISO-8859-1, UTF-8, UTF-16 and the platform
 * default charset, mostly by encoding in one charset and decoding the same bytes in another, so
 * the bytes are reread rather than translated. Each method prints its own failure and returns
 * null. The UTF-8 pair and the two UCS-2 helpers catch only UnsupportedEncodingException, so other
 * errors reach the caller.
 */
package com.cc.gctools.utils;

import java.io.UnsupportedEncodingException;

/**
 * <p>Title: 对于中文编码的处理封装</p>
 */
public class Encoding {

    /**
     * UTF-16编码向ISO简体中文转换
     * @param b byte[]
     * @return byte[]
     */
    public static final byte[] UTF16ToISO(byte[] b) {
        try {
            // Empty input is returned as the same array; a null array throws inside the try, so
            // the trace is printed and null is returned.
            if (b.length == 0) {
                return b;
            }
            int length = b.length ;
            // The two extra slots hold the FE FF byte-order mark, which tells the UTF-16 decoder
            // that the rest is big-endian.
            byte[] newBytes = new byte[length + 2];
            newBytes[0] = (byte) 0xfe;
            newBytes[1] = (byte) 0xff;
            // The two loops swap each byte pair while shifting it past the mark: input bytes a, b
            // land as b, a at indices 2 and 3, turning little-endian units into big-endian ones.
            for (int i = 0; i < length - 1; i += 2) {
                newBytes[i + 1 + 2] = b[i];
            }

            for (int i = 1; i < length; i += 2) {
                newBytes[i - 1 + 2] = b[i];
            }

            // The mark-led bytes are decoded as UTF-16; the text is then encoded as GB2312, and
            // those bytes are reread and re-encoded in the platform default charset, which is what
            // is returned.
            String str = new String(newBytes, 0, newBytes.length,"UTF-16");
            byte[] gb2312 = str.getBytes("gb2312");
            str = new String(gb2312);
            return str.getBytes();
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * ISO简体中文向UTF-16编码转换
     * @param b byte[]
     * @return byte[]
     */
    public static final byte[] isoToUTF16(byte[] b) {

        try {
            if (b.length == 0) {
                return b;
            }
            // Reverse of UTF16ToISO: the bytes are read as GB2312, and Java's UTF-16 encoder puts
            // the big-endian mark FE FF before the units.
            String str = new String(b,"gb2312");
            byte[] utf16 = str.getBytes("UTF-16");
            byte[] swapped = new byte[utf16.length];
            // Swapping every pair makes the units little-endian and turns the mark into FF FE,
            // which the copy below drops by skipping two bytes; one character gives four bytes, of
            // which two are returned.
            for (int i = 0; i < utf16.length - 1; i += 2) {
                swapped[i + 1] = utf16[i];
            }
            for (int i = 1; i < utf16.length; i += 2) {
                swapped[i - 1] = utf16[i];
            }
            utf16 = new byte[swapped.length - 2];
            System.arraycopy(swapped,2,utf16,0,utf16.length);
            return utf16;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 服务器默认编码转换为中文标准编码GB2312
     * @param arg String
     * @return String
     */
    public static final String defaultToGB(String arg) {
        try {
            // Encodes in the platform default charset and rereads those bytes as GB2312;
            // GBToDeFault does the opposite.
            return new String(arg.getBytes(), "GB2312");
        } catch (Exception e) {
            System.out.println("Encoding.defaultToGB:" + e.toString());
            return (null);
        }
    }
    /**
     * GB2312编码转换为服务器默认编码
     * @param arg String
     * @return String
     */
    public static final String GBToDeFault(String arg) {
        try {
            return new String(arg.getBytes("GB2312"));
        } catch (Exception e) {
            System.out.println("Encoding.GBToDeFault:" + e.toString());
            return (null);
        }
    }
    /**
     * 字节转中文字符串
     * @param b byte[]
     * @param offset int
     * @param length int
     * @return String
     */
    public static final String unicodeArrayToChn(byte b[], int offset, int length) {
        try {
            // Reads length bytes from offset as big-endian two-byte units with no mark, so 4 bytes
            // give 2 characters, then passes the text through GBToDeFault.
            String s = new String(b, offset, length, "ISO-10646-UCS-2");
            return GBToDeFault(s);
        } catch (Exception e) {
            System.out.println("Encoding.unicodeArrayToChn:" + e.toString());
            return (null);
        }
    }
    /**
     * 中文字符串转字节数组
     * @param arg String
     * @return byte[]
     */
    public static final byte[] chnToUnicodeArray(String arg) {
        try {
            // If defaultToGB fails it returns null, the getBytes below then throws, and this
            // method also returns null.
            arg=defaultToGB(arg);
            return arg.getBytes("ISO-10646-UCS-2");
        } catch (Exception e) {
            System.out.println("Encoding.chnStrToUnicodeByte:" + e.toString());
            return (null);
        }
    }

    /**
     * 把一个GB2312编码的字符串转换为ISO编码
     * @param str 要转换的字符串
     * @return 转换后的字符串
     */
    public static String gb2312ToIso(String str) {
        try {
            // ISO-8859-1 maps each byte to one character from 0 to 255, so a two-byte GB2312
            // character becomes two characters and isoToGb2312 restores it exactly.
            return new String(str.getBytes("gb2312"), "iso-8859-1");
        }catch (Exception ee) {
            return null;
        }
    }

    /**
     * 把一个ISO编码的字符串转换为GB2312编码
     * @param str 要转换的字符串
     * @return 转换后的字符串
     */
    public static String isoToGb2312(String str) {
        try {
            return new String(str.getBytes("iso-8859-1"),"gb2312");
        }catch (Exception ee) {
            return null;
        }
    }

    /**
     * 把一个服务器的默认编码的字符串转换为ISO编码
     * @param str 要转换的字符串
     * @return 转换后的字符串
     */
    public static String defaultToIso(String str) {
        try {
            // Same byte reinterpretation as gb2312ToIso, using the platform default charset in
            // place of GB2312.
            return new String(str.getBytes(),"iso-8859-1");
        }catch (Exception ee) {
            return null;
        }
    }
    /**
     * 把一个iso编码的字符串转换为服务器的默认编码
     * @param str 要转换的字符串
     * @return 转换后的字符串
     */
    public static String isoToDefault(String str) {
        try {
            return new String(str.getBytes("iso-8859-1"));
        }catch (Exception ee) {
            return null;
        }
    }

    /**
     * 把中文字符串转换为unicode字节数组
     * @param str 要转换的字符串
     * @return 转换后的字节数组，为null表示失败
     */
    public static final byte[] chnToUnicode(String str) {
        // Stays null when the charset is unsupported; the error is printed rather than thrown.
        byte b[] = null;
        try {
            // ISO-10646-UCS-2 is big-endian UTF-16 with no mark; a null str throws.
            b = str.getBytes("ISO-10646-UCS-2");
        } catch (java.io.UnsupportedEncodingException e) {
            System.out.println("chnToUnicode:" + e.getMessage());
        }
        return b;
    }

    /**
     * Inverse of chnToUnicode: decodes len bytes from offset as big-endian UCS-2, returning null
     * after printing if the charset is unsupported.
     */
    public static final String UnicodeToChn(byte[] b, int offset, int len) {
        String str = null;
        try {
            str = new String(b, offset, len, "ISO-10646-UCS-2");
        } catch (java.io.UnsupportedEncodingException e) {
            System.out.println("UnicodeToChn:" + e.getMessage());
        }
        return (str);
    }
    public static final String UTF8ToDefault(byte[] src){
        String str = null;
        try{
            // Decodes the UTF-8 bytes, then rereads their GB2312 encoding in the default charset;
            // a null src is not caught and throws to the caller.
            str = new String(src, "UTF-8");
            str = new String(str.getBytes("GB2312"));
        }catch (UnsupportedEncodingException ex){
            System.out.println("UTF8ToDefault:" + ex.getMessage());
            return null;
        }


        return str;
    }

    public static final byte[] DefaultToUTF8(String src){
        try{
            // Reverse of UTF8ToDefault: default-charset bytes are reread as GB2312 and that text
            // is encoded as UTF-8; a null src throws to the caller.
            String str = new String(src.getBytes(),"GB2312") ;
            return str.getBytes("UTF-8");
        }catch(UnsupportedEncodingException ex){
            System.out.println("DefaultToUTF8:" + ex.getMessage());
            return null;
        }
    }

}
