package com.cc.gctools.utils;

import java.util.StringTokenizer;

/**
 * <p>Description: String helpers</p>
 */
public class StringUtils {

    /**
     * Splits str at each delimiter; empty pieces are left out, so "a;;b" gives {"a", "b"}.
     */
    public static String[] StrToArray(String str, String delimiter) {
        StringTokenizer st = new StringTokenizer(str, delimiter);
        String[] result = new String[st.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = st.nextToken();
        }
        return result;
    }

    /**
     * Replaces every occurrence of oldString in line with newString.
     */
    public static String replace(String line, String oldString, String newString) {
        return line.replace(oldString, newString);
    }

    /**
     * Prints the label and then the bytes in hex, e.g. "UTF-8: E5 95 8A".
     */
    public static void disByte(byte[] b, String label) {
        StringBuffer sb = new StringBuffer(label).append(':');
        for (int i = 0; i < b.length; i++) {
            sb.append(String.format(" %02X", b[i]));
        }
        System.out.println(sb);
    }
}
