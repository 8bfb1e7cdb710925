package com.cc.gctools.utils;

import java.io.File;

/**
 * <p>Description: Globals class</p>
 */

public class GCGlobals {

    public static String gcHome = null;
    private static final String GC_CONFIG_FILENAME = "gc_config.xml";

    private static XMLProperties properties = null;
    private static String characterEncoding = null;
    public GCGlobals() {


    }

    /**
     * Starts from user.dir and replaces it with the first class-path directory that directly holds
     * gc_config.xml. Entries are split on the platform's path separator. The result is cached in
     * the public gcHome, so a value set there first is returned without scanning.
     */
    public static String getGCHome() {
        if(gcHome==null) {
               gcHome=System.getProperty("user.dir");
               String classpath=System.getProperty("java.class.path");
               String[] s=StringUtils.StrToArray(classpath,File.pathSeparator);
               for(int i=0;i<s.length;i++) {
                   File f=new File(s[i]);
                   if(f.isDirectory()) {
                       File[] fs=f.listFiles();
                       for(int j=0;j<fs.length;j++) {
                          if(fs[j].getName().equals(GC_CONFIG_FILENAME)) {
                              gcHome=s[i];
                              return gcHome;
                          }
                       }
                   }
               }

        }
        if(gcHome==null) {
            gcHome = System.getProperty("GCHome");
        }
        return gcHome;
    }

    /**
     * Stays null while gc_config.xml is missing, and each call then retries the load. Checking
     * the encoding itself, which the load sets last, keeps a concurrent first call from reading
     * it before it is set.
     */
    public static String getCharacterEncoding() {
        if (characterEncoding == null) {
            loadProperties();
        }
        return characterEncoding;
    }

    /**
     * Only writes the property; the cached value returned by getCharacterEncoding is not updated
     * here.
     */
    public static void setCharacterEncoding(String characterEncoding) {
        setGCProperty("locale.characterEncoding", characterEncoding);
    }

    public static String getGCProperty(String name) {
        if (properties == null) {
            loadProperties();
        }
        // With gc_config.xml missing there is no setting to read.
        return properties == null ? null : properties.getProperty(name);
    }

    public static void setGCProperty(String name, String value) {
        if (properties == null) {
            loadProperties();
        }
        if (properties != null) {
            properties.setProperty(name, value);
        }
    }

    public static void deleteGCProperty(String name) {
        if (properties == null) {
            loadProperties();
        }
        if (properties != null) {
            properties.deleteProperty(name);
        }
    }

    /**
     * Synchronized with a second null check so concurrent first callers build XMLProperties once.
     * A missing file returns early, leaving properties and characterEncoding null: the getters
     * then give null, and set and delete change nothing.
     */
    private static synchronized void loadProperties() {
        if (properties == null) {
            gcHome = getGCHome();
            File gc_config = new File(gcHome,GC_CONFIG_FILENAME);
            if (!gc_config.exists()) {
                System.out.println("***********************************************");
                System.out.println("Can't load " + GC_CONFIG_FILENAME + " file in Path \n" + gcHome);
                System.out.println("Please put the " + GC_CONFIG_FILENAME + " File in the Running Path");
                System.out.println("***********************************************");
                return;
            }
            System.out.println("***********************************************");
            System.out.println("Find the " + GC_CONFIG_FILENAME + " at the location:" + gcHome);
            System.out.println("***********************************************");
            properties = new XMLProperties(gcHome + File.separator +
                                           GC_CONFIG_FILENAME);
        }
        // properties is set by now, so this call does not re-enter the load.
        String charEncoding = getGCProperty("locale.characterEncoding");
        if (charEncoding != null) {
            characterEncoding = charEncoding;
        }
        else {
            // Fallback when the config has no locale.characterEncoding entry.
            characterEncoding = "ISO8859_1";
        }
    }
}
