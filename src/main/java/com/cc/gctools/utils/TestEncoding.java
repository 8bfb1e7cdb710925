/*
 * Prints the byte forms of one sample string under Big5, UTF-8 and a GB2312-to-ISO-8859-1 reread
 * through StringUtils.disByte, then tries Encoding.UTF8ToDefault and URL encoding and decoding.
 */
package com.cc.gctools.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class TestEncoding {
    public TestEncoding() {
    }

    public static void main(String[] args) {
        try {
            String s="啊";
            byte[] b=s.getBytes("Big5");
            StringUtils.disByte(b,"Big5");

            b=s.getBytes("UTF-8");
            StringUtils.disByte(b,"UTF-8");

            // The GB2312 bytes are first decoded in the default charset, so the printed bytes
            // depend on that charset.
            b=new String(s.getBytes("gb2312")).getBytes("iso-8859-1");
            StringUtils.disByte(b,"iso8859-1");

            byte[] t= new byte[2];
            t[0]=(byte)0x4a;
            t[1]=(byte)0x55;
            String z=new String(t,"iso-8859-1");
            System.out.println(z);
            z=Encoding.UTF8ToDefault(t);
            System.out.println(z);
            System.out.println(URLEncoder.encode(s));
            System.out.println(URLDecoder.decode("%4A"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
