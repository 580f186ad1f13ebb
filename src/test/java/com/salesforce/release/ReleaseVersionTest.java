/*
 * Runs ReleaseVersion.main with System.out captured and app.home set inside a fresh temporary
 * tree, then checks the printed heading, a release name read from a properties file the test
 * writes, a branch value and the shape of the create date.
 */
package com.salesforce.release;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** ReleaseVersion prints the shipped properties and the release name from app.home. */
public class ReleaseVersionTest {

    @Test
    public void mainPrintsRealValues() throws Exception {
        File root = Files.createTempDirectory("release").toFile();
        new File(root, "build").mkdir();
        FileWriter w = new FileWriter(new File(root, "build/release.properties"));
        w.write("release.name=spring42\n");
        w.close();
        // app.home points at root/app, which is never created, while the properties file sits in
        // root/build, so the release name assertion passes only if it is read from build beside
        // app.home's folder.
        System.setProperty("app.home", new File(root, "app").getPath());
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            ReleaseVersion.main(new String[0]);
        } finally {
            // Restored in finally so a failing main leaves neither the captured stream nor
            // app.home behind for later tests.
            System.setOut(old);
            System.clearProperty("app.home");
        }
        String text = out.toString();
        assertTrue(text, text.startsWith("Release Version Information"));
        assertTrue(text, text.contains("Release Name:         spring42"));
        assertTrue(text, text.contains("Core Branch:          main"));
        assertTrue(text, text.matches("(?s).*Create Date:          \\d\\d-\\d\\d-\\d{4}_\\d\\d:\\d\\d:\\d\\d \\(.*"));
    }
}
