/*
 * Finds the tools' home directory from the GCHome key of gc_init.properties at the class-path root
 * or from the GCHome system property, and finds a gctools.jar class-path entry that is used only
 * in the error message. The two home getters trim the value and strip trailing slashes and
 * backslashes. They differ when nothing is set: getGCHome gives null, getPropHome gives an empty
 * string.
 */
package com.cc.gctools.utils;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

class InitPropLoader {
      /**
       * Get the gctools home path
       * @return String path
       */
      public String getGCHome() {
          String gcHome = null;
          Properties initProps = new Properties();
          InputStream in = null;

          try {
              in = getClass().getResourceAsStream("/gc_init.properties");
              initProps.load(in);
          }
          catch (Exception ex) {

              System.out.println("***********************************************");
              System.out.println("Can't load gc_init.properties file in Path \n"
                      + getGCToolsPath());
              System.out.println("Please put the gc_init.properties File in the gctools.jar Register Path");
              System.out.println("***********************************************");
              System.out.println("Error reading GC properties in GCGlobals");
          }
          finally {
              try {
                  if (in != null) {
                      in.close();
                  }
              }
              // intentional blank catch
              catch (Exception e) {
              }
          }

          if (initProps != null) {
              gcHome = initProps.getProperty("GCHome");
              if (gcHome != null) {
                  gcHome = gcHome.trim();
                  // Repeats until no slash of either kind ends the value, so " /opt/gc\/ " trims
                  // to /opt/gc.
                  while (gcHome.endsWith("/") || gcHome.endsWith("\\")) {
                      gcHome = gcHome.substring(0, gcHome.length() - 1);
                  }
              }
          }

          return gcHome;
      }
      protected static String getGCToolsPath() {
          String[] classpath = StringUtils.StrToArray(System.
                  getProperty("java.class.path"), File.pathSeparator);
          // Returns the first entry that contains gctools.jar, passed through StringUtils.replace
          // with the separator plus jar name and an empty string; with no such entry, user.dir is
          // returned.
          for (int i = 0; i < classpath.length; i++) {
              if (classpath[i].indexOf("gctools.jar") == -1) {
                  continue;
              }
              else {
                  return (StringUtils.replace(classpath[i], File.separator +
                                                            "gctools.jar",
                                              ""));
              }
          }
          return System.getProperty("user.dir");
      }
      public String getPropHome() {
          String gcHome = System.getProperty("GCHome");
          if (gcHome != null) {
              gcHome = gcHome.trim();
              while (gcHome.endsWith("/") || gcHome.endsWith("\\")) {
                  gcHome = gcHome.substring(0, gcHome.length() - 1);
              }
          }else{
              // An unset property yields an empty string, never null.
              gcHome="";
          }

          return gcHome;
      }

}
