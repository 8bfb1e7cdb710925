/*
 * Drives GCGlobals' settings in three steps. First the home is a temporary folder with no
 * gc_config.xml in it. Next a copy of the file is placed there and the home is found by searching
 * the class path. Last, a value is set and deleted, and the file is reread each time to confirm
 * the change reached disk.
 */
package com.cc.gctools.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Works on a copy of gc_config.xml; the tracked file is never written.
 */
class GCGlobalsTest {

    @Test
    void settingsAreReadSetAndDeletedInTheFile(@TempDir Path home) throws Exception {
        // With no gc_config.xml there, nothing is read or written.
        GCGlobals.gcHome = home.toString();
        assertNull(GCGlobals.getGCProperty("database.driver"));
        GCGlobals.setGCProperty("database.driver", "x");
        GCGlobals.deleteGCProperty("database.driver");
        assertNull(GCGlobals.getCharacterEncoding());

        File copy = home.resolve("gc_config.xml").toFile();
        Files.copy(new File("gc_config.xml").toPath(), copy.toPath());
        // The home is the class-path folder that holds the file.
        GCGlobals.gcHome = null;
        String classPath = System.getProperty("java.class.path");
        // The first class-path entry holds no file, so getGCHome must pass over it to the
        // temporary folder. The real class path is restored straight away.
        System.setProperty("java.class.path", "none" + File.pathSeparator + home);
        assertEquals(home.toString(), GCGlobals.getGCHome());
        System.setProperty("java.class.path", classPath);
        assertEquals("org.h2.Driver", GCGlobals.getGCProperty("database.driver"));
        assertNull(GCGlobals.getGCProperty("no.such"));
        // The copied file's locale.characterEncoding setting is what getCharacterEncoding returns.
        assertEquals("ISO8859_1", GCGlobals.getCharacterEncoding());

        GCGlobals.setGCProperty("locale.characterEncoding", "GBK");
        // A new XMLProperties rereads the file each time, so the check sees what was written to
        // disk rather than what GCGlobals holds in memory.
        assertEquals("GBK", new XMLProperties(copy.getPath()).getProperty("locale.characterEncoding"));
        GCGlobals.deleteGCProperty("locale.characterEncoding");
        assertNull(new XMLProperties(copy.getPath()).getProperty("locale.characterEncoding"));
        // Deleting one setting leaves the others in the file.
        assertEquals("org.h2.Driver", new XMLProperties(copy.getPath()).getProperty("database.driver"));
    }
}
