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
        File copy = home.resolve("gc_config.xml").toFile();
        Files.copy(new File("gc_config.xml").toPath(), copy.toPath());
        GCGlobals.gcHome = home.toString();

        assertEquals(home.toString(), GCGlobals.getGCHome());
        assertEquals("org.h2.Driver", GCGlobals.getGCProperty("database.driver"));
        assertNull(GCGlobals.getGCProperty("no.such"));
        assertEquals("ISO8859_1", GCGlobals.getCharacterEncoding());

        GCGlobals.setGCProperty("locale.characterEncoding", "GBK");
        assertEquals("GBK", new XMLProperties(copy.getPath()).getProperty("locale.characterEncoding"));
        GCGlobals.deleteGCProperty("locale.characterEncoding");
        assertNull(new XMLProperties(copy.getPath()).getProperty("locale.characterEncoding"));
        assertEquals("org.h2.Driver", new XMLProperties(copy.getPath()).getProperty("database.driver"));
    }
}
