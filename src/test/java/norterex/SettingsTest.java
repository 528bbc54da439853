/*
 * Tests the settings layers end to end. Settings2 answers a key from a system property first, then
 * from norterex.properties in the settings directory, then from the caller's default, and clamps
 * integers to the given range. GraphSettings, RootSettingsMap and LogRootSettings write to the
 * plain key/value map of a SettingsWriter and read back through a SettingsReader over that map.
 * Settings3 saves and loads an XML file whose paths go through folder variables.
 * AppLocations.create prepares the settings folder and its log. Tests that set a JVM-wide system
 * property clear it in a finally block, so later tests never see it.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

	@Test
	void systemPropertyWinsOverFileThenDefaultAndIntsAreClamped(@TempDir File dir) throws Exception {
		// The file holds one key with the norterex. prefix and several without it. The bad,
		// out-of-range and boolean values cover the parse-failure, clamping and flag cases below.
		Files.writeString(new File(dir, "norterex.properties").toPath(), String.join("\n",
				"norterex.t4.qualified=q", "t4.plain=p", "t4.both=file", "t4.big=5000", "t4.small=-3", "t4.bad=abc", "t4.flag=true"));
		// The system property is set under the prefixed name only, yet it still beats the file's
		// bare "t4.both=file".
		System.setProperty("norterex.t4.both", "system");
		try {
			Settings2.setSettingsDirectory(dir);
			assertEquals("q", Settings2.getString("t4.qualified", "d"));
			assertEquals("p", Settings2.getString("t4.plain", "d"));
			assertEquals("system", Settings2.getString("t4.both", "d"));
			// Asking with the already-prefixed name reaches the same property, so the lookup does
			// not add the prefix a second time.
			assertEquals("system", Settings2.getString("norterex.t4.both", "d"));
			assertEquals("d", Settings2.getString("t4.missing", "d"));
			// 5000 is above the maximum 1000 and comes back as 1000. -3 is below the minimum 1 and
			// comes back as 1. "abc" does not parse, so it gets the default 20, the same as a
			// missing key.
			assertEquals(1000, Settings2.getInt("t4.big", 0, 1000, 20));
			assertEquals(1, Settings2.getInt("t4.small", 1, 1000, 20));
			assertEquals(20, Settings2.getInt("t4.bad", 0, 1000, 20));
			assertEquals(20, Settings2.getInt("t4.missing", 0, 1000, 20));
			assertTrue(Settings2.getBoolean("t4.flag", false));
			assertTrue(Settings2.getBoolean("t4.missing", true));
		}
		finally {
			System.clearProperty("norterex.t4.both");
		}
	}

	@Test
	void valuesRoundTripAndOldKeysDefaultsAndBoundsApplyOnRead() throws Exception {
		// Only some setters are called, so the read-back also checks that unset fields keep their
		// defaults.
		GraphSettings saved = new GraphSettings();
		saved.setIncludeTrackedBranches(false);
		saved.setAllowCommandsOnSpecialCommits(true);
		saved.setEnableHostingProvider(false);
		saved.setFarDistance(42);
		saved.setColumnCompactingTolerance(3);
		SettingsWriter writer = new SettingsWriter();
		saved.write(writer);
		GraphSettings loaded = new GraphSettings();
		loaded.read(new SettingsReader(writer.values));
		assertFalse(loaded.isIncludeTrackedBranches());
		// groupCommitsByBranch was never set, so true here is the GraphSettings default surviving
		// the round trip.
		assertTrue(loaded.isGroupCommitsByBranch());
		assertTrue(loaded.isAllowCommandsOnSpecialCommits());
		assertFalse(loaded.isEnableHostingProvider());
		assertEquals(42, loaded.getFarDistance());
		assertEquals(3, loaded.getColumnCompactingTolerance());

		GraphSettings old = new GraphSettings();
		// Keys in an older form. restrictOperationsOnSpecialCommits=false reads as
		// allowCommandsOnSpecialCommits=true, and the older hosting key false turns the provider
		// off. farDistance 5 is raised to 10 and columnCompactingTolerance -4 to 0. loadGravatars
		// "x" is not a boolean, so the default true stays.
		old.read(new SettingsReader(Map.of("restrictOperationsOnSpecialCommits", "false", "enableGitHub", "false",
				"farDistance", "5", "columnCompactingTolerance", "-4", "loadGravatars", "x")));
		assertTrue(old.isAllowCommandsOnSpecialCommits());
		assertFalse(old.isEnableHostingProvider());
		assertEquals(10, old.getFarDistance());
		assertEquals(0, old.getColumnCompactingTolerance());
		assertTrue(old.isLoadGravatars());
		// The value is trimmed before it is parsed. "seven" does not parse and gives the default
		// 1.
		assertEquals(7, new SettingsReader(Map.of("n", " 7 ")).getInt("n", 1));
		assertEquals(1, new SettingsReader(Map.of("n", "seven")).getInt("n", 1));
	}

	@Test
	void nestedObjectsAndListsRoundTrip() throws Exception {
		// The roots only serve as keys, so the folders need not exist.
		File rootA = new File("/repos/a");
		File rootB = new File("/repos/b");
		RootSettingsMap saved = new RootSettingsMap();
		saved.getSettings(rootA).getBranchSet().setAuxiliaryBranch(Branch.fromName("feature"), Branch.fromName("main"));
		// Asking for rootB creates an empty entry, and that entry alone makes the root count 2
		// after reading.
		saved.getSettings(rootB);
		SettingsWriter writer = new SettingsWriter();
		writer.write("map", saved);
		writer.writeList("previousRoots", List.of("first", "second"));

		SettingsReader reader = new SettingsReader(writer.values);
		// With null as the target, readObject builds a new RootSettingsMap from the stored value.
		RootSettingsMap created = (RootSettingsMap) reader.readObject("map", null);
		assertEquals(2, created.getRoots().size());
		// The branch was stored through its short name "main" and reads back as the full ref
		// refs/heads/main.
		assertEquals(Branch.of("refs/heads/main"), created.getSettings(rootA).getBranchSet().getAuxiliaryBranch(Branch.of("refs/heads/feature")));

		RootSettingsMap existing = new RootSettingsMap();
		RootSettings held = existing.getSettings(rootA);
		// Reading into an existing map fills it in place. The map and its existing RootSettings
		// object stay the same instances.
		assertSame(existing, reader.read("map", existing));
		assertSame(held, existing.getSettings(rootA));
		assertEquals(Branch.of("refs/heads/main"), held.getBranchSet().getAuxiliaryBranch(Branch.of("refs/heads/feature")));
		// A key that is not in the map leaves the given object as it is and returns it.
		assertSame(existing, reader.read("absent", existing));

		LogRootSettings roots = new LogRootSettings();
		// The reader's only list is previousRoots. It gives its first entry as the base roots and
		// no extended roots.
		roots.read(reader);
		assertEquals("first", roots.getBaseRoots());
		assertNull(roots.getExtendedRoots());
	}

	@Test
	void settingsFileRoundTripsWithFolderVariablesAndUnreadableFileGivesDefaults(@TempDir File dir) throws Exception {
		final DefaultVariableMap variables = new DefaultVariableMap();
		// Paths under the cfg folder are saved relative to $settings, and loading expands them
		// back against the same map.
		variables.put("$settings", new File(dir, "cfg"));
		final File file = new File(dir, "cfg/settings.xml");
		// The settings file does not exist yet, so load gives defaults. The last argument is the
		// set that collects files which could not be read.
		final Settings3 settings = Settings3.load(file, variables, null, CredentialsPolicy.DEFAULT, new java.util.HashSet());
		settings.getGitSettings().setGitExe(new File(dir, "cfg/bin/git"));
		settings.getTempDirsInUse().add("/tmp/wiped-later");
		settings.setStartupInfoConfirmed(true);
		settings.getPasswordSettings().setStorage(true);
		settings.save(file);
		assertTrue(Files.readString(file.toPath()).contains("$settings"));

		final Settings3 loaded = Settings3.load(file, variables, null, CredentialsPolicy.DEFAULT, new java.util.HashSet());
		assertEquals(new File(dir, "cfg/bin/git"), loaded.getGitSettings().getGitExe());
		assertEquals(Set.of("/tmp/wiped-later"), loaded.getTempDirsInUse());
		assertTrue(loaded.isStartupInfoConfirmed());
		assertTrue(loaded.getPasswordSettings().getStorage());

		// Broken XML: load records the file's path in the passed set and falls back to default
		// values.
		Files.writeString(file.toPath(), "<settings><broken");
		final Set dropped = new java.util.HashSet();
		final Settings3 fallback = Settings3.load(file, variables, null, CredentialsPolicy.DEFAULT, dropped);
		assertEquals(Set.of(file.getPath()), dropped);
		assertFalse(fallback.isStartupInfoConfirmed());
	}

	@Test
	void aMissingSettingsFolderIsLeftToTheFirstStart(@TempDir File dir) {
		// The folder "9" does not exist before create, and create must leave it missing.
		final File settings = new File(dir, "9");
		System.setProperty("norterex.settingsDir", settings.getPath());
		try {
			AppLocations.create("9.0", new File("."));
			assertFalse(settings.exists());
		}
		finally {
			System.clearProperty("norterex.settingsDir");
		}
	}

	@Test
	void theLogFileOfTheSettingsFolderIsOpenedOnce(@TempDir File dir) throws Exception {
		System.setProperty("norterex.settingsDir", dir.getPath());
		try {
			// Calling create twice must not open a second log. The warning lands in log.txt.0, and
			// no rotated log.txt.0.1 appears.
			AppLocations.create("9.0", new File("."));
			AppLocations.create("9.0", new File("."));
			LoggerFactory.get("norterex.t41").warn("written once");
			assertTrue(Files.readString(new File(dir, "log.txt.0").toPath()).contains("written once"));
			assertFalse(new File(dir, "log.txt.0.1").exists());
		}
		finally {
			System.clearProperty("norterex.settingsDir");
		}
	}
}
