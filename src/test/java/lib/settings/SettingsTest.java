/*
 * Tests how settings files in a temporary folder are layered into one SharedSettings tree. Each
 * test writes XML files into base, scope and override folders through load, then checks which
 * value wins for a key, how substitution and final or override-state markers act, and which issues
 * are recorded or thrown. Reads go either through the SharedSettings instance or, after
 * Config.initialize, through the global Config. The arguments to load alternate between path and
 * section body, so their count must be even.
 */
package lib.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lib.config.Config;
import lib.config.SharedSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loading, substituting and reading layered settings, and changing settings at run time and
 * writing them as XML, on a settings tree built in a temporary folder.
 */
public class SettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes each file (path, then the content of its section "db") and loads the tree. */
    private SharedSettings load(String... filesAndSections) throws IOException {
        // The scope string written here is the same one passed to the constructor below.
        write("metadata/settingsPaths.txt", "production.-.-.-.-\n");
        for (int i = 0; i < filesAndSections.length; i += 2) {
            // Steps by two: item i is the path and item i + 1 is the body of the "db" section.
            write(filesAndSections[i], "<iniFile><section name=\"db\">" + filesAndSections[i + 1] + "</section></iniFile>");
        }
        return new SharedSettings("production.-.-.-.-", tmp.getRoot().getPath(), false);
    }

    private void write(String path, String content) throws IOException {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void scopedValueWinsIsSubstitutedAndFinalOverrideIsAnIssue() throws IOException {
        // Three layers: base defines host, url (referring to ${db.host}) and pool marked final;
        // the environment folder replaces host; the override folder tries to replace pool.
        SharedSettings settings = load(
                "base.xml", "<string name=\"host\">base</string><string name=\"url\">jdbc://${db.host}/app</string>"
                        + "<string name=\"pool\" final=\"true\">5</string>",
                "environment-production/env.xml", "<string name=\"host\">prod</string>",
                "override/local.xml", "<string name=\"pool\">9</string>");
        settings.doSubstitutions();
        // Makes this tree the one Config.getConfig() reads in the two asserts that follow.
        Config.initialize(settings);

        assertEquals("prod", Config.getConfig().getString("db", "host"));
        assertEquals("jdbc://prod/app", Config.getConfig().getString("db", "url"));
        // The final marker keeps 5 over the override's 9, and the refused change is recorded as
        // exactly one issue instead of being thrown.
        assertEquals(5, settings.getInt("db", "pool", 0));
        assertEquals(1, settings.getErrors().size());
        assertTrue(settings.getErrors().get(0) instanceof SettingsIssue.CannotOverrideFinalParameter);
        try {
            // Unlike the getters with a default, this variant throws ParameterNotFoundException
            // for an absent key.
            settings.getStringThrow("db", "missing");
            fail();
        } catch (ParameterNotFoundException expected) {
        }
    }

    @Test
    public void changedValueReadsBackAndIsWrittenWithPasswordCensored() throws IOException {
        SharedSettings settings = load("base.xml", "<string name=\"host\">base</string>");
        // An empty result means the change was accepted without problems.
        assertTrue(settings.setString("new", "db", "host").isEmpty());
        settings.put("db", "password", "secret");

        assertEquals("new", settings.getString("db", "host"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With true, the password is written as "xxxxxx" while other values like host appear as
        // set.
        settings.outputXML(out, true);
        String xml = out.toString("UTF-8");
        assertTrue(xml, xml.contains("<string name=\"host\">new</string>"));
        assertTrue(xml, xml.contains("<string name=\"password\">xxxxxx</string>"));
    }

    @Test
    public void overrideIsAcceptedOnlyInTheRequiredScopeFolder() throws IOException {
        // scopeName on base limits overrides of host to the environment-production folder, so the
        // env file's "prod" is kept and the override folder's "local" is refused.
        SharedSettings settings = load(
                "base.xml", "<string name=\"host\" scopeName=\"environment-production\">base</string>",
                "environment-production/env.xml", "<string name=\"host\">prod</string>",
                "override/local.xml", "<string name=\"host\">local</string>");

        assertEquals("prod", settings.getString("db", "host"));
        assertEquals(1, settings.getErrors().size());
        // The refused override is recorded as one OverrideAtWrongScope issue rather than thrown.
        assertTrue(settings.getErrors().get(0) instanceof SettingsIssue.OverrideAtWrongScope);
    }

    @Test
    public void overrideStateMayOnlyTighten() throws IOException {
        // Going from ALWAYS to NEVER narrows the override state, so the later layer is accepted.
        SharedSettings settings = load(
                "base.xml", "<string name=\"host\" override=\"always\">base</string>",
                "environment-production/env.xml", "<string name=\"host\" override=\"never\">prod</string>");
        assertEquals(OverrideState.NEVER, settings.getOverrideState("db", "host"));
        try {
            // Going from OK to ALWAYS loosens it, and load throws a RuntimeException whose message
            // names the ALWAYS state.
            load("base.xml", "<string name=\"host\" override=\"ok\">base</string>",
                    "environment-production/env.xml", "<string name=\"host\" override=\"always\">prod</string>");
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("less restrictive state of ALWAYS"));
        }
    }

    @Test
    public void emptyArrayReadsAsEmptyStringArray() throws IOException {
        SharedSettings settings = load("base.xml", "<array name=\"hosts\"/>");
        // An empty array element reads as a zero-length array, not as the null default.
        assertEquals(0, settings.getStringArray("db", "hosts", null).length);
    }
}
