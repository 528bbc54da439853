/*
 * Checks how LicenseManager reads the licence file in a temporary settings folder made for each
 * test. The cases are a missing file, a thirty-day evaluation and its expiry, non-commercial
 * confirmation, and unsigned or wrongly signed files. Each call to start builds a new manager, so
 * what an earlier manager wrote can only reach a later one through the file on disk. writeLicense
 * overwrites that file with plain properties to set up a case, such as an evaluation that started
 * long ago.
 */
package norterex;

import static norterex.LicenseStatus.*;
import static norterex.LicenseType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence file of a settings folder as the startup reads it (no key is made: none is shipped). */
class LicenseTest {
	@TempDir
	File dir;

	/** A fresh start: the manager reads the licence file anew. */
	private LicenseManager start() {
		// A new manager on every call, so each assertion sees only the state saved to disk.
		LicenseManager manager = LicenseManager.create(new File(dir, "default"), AppInfo2.getInstance());
		manager.setSettingsDirectory(dir);
		return manager;
	}

	private void writeLicense(File file, String... keyValues) throws Exception {
		Properties properties = new Properties();
		// Arguments come as key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			properties.setProperty(keyValues[i], keyValues[i + 1]);
		}
		try (Writer out = new FileWriter(file)) {
			// With a null comment, Properties.store still writes its timestamp comment line before
			// the entries.
			properties.store(out, null);
		}
	}

	@Test
	void withoutLicenseFileTheDialogIsRequiredForEitherUse() {
		LicenseManager manager = start();
		assertEquals(MISSING, manager.getStatus(COMMERCIAL, true));
		assertTrue(manager.getStatus(NON_COMMERCIAL, true).requiresLicense());
		assertFalse(new StartupUpgrader(manager, null, null).isDateAccepted("", new Date()));
	}

	@Test
	void evaluationIsValidForThirtyDaysThenExpiredAndCannotBeStartedAgain() throws Exception {
		long before = System.currentTimeMillis();
		start().startEvaluation();
		LicenseManager manager = start();
		assertEquals(VALID, manager.getStatus(COMMERCIAL, true));
		assertTrue(manager.isEvaluation() && !manager.isCommercial() && !LicenseManager.isLicensed(this));
		long days = TimeUnit.DAYS.toMillis(1);
		// The end date must lie within one minute of 30 days after a start taken just before
		// startEvaluation, e.g. start T gives about T + 2,592,000,000 ms.
		assertTrue(Math.abs(manager.getValidUntil().getTime() - before - 30 * days) < 60000);
		StartupUpgrader upgrader = new StartupUpgrader(manager, null, null);
		assertTrue(upgrader.isDateAccepted("", new Date(before + 29 * days)));
		assertFalse(upgrader.isDateAccepted("", new Date(before + 31 * days)));

		// 31 days later
		writeLicense(new File(dir, "license"), "evaluation.start", String.valueOf(before - 31 * days));
		manager = start();
		assertEquals(EXPIRED, manager.getStatus(COMMERCIAL, true));
		// A second startEvaluation after expiry must not restart the clock, and a fresh manager
		// reading the file confirms it.
		manager.startEvaluation();
		assertEquals(EXPIRED, start().getStatus(COMMERCIAL, true));
	}

	@Test
	void evaluationCountsOnlyForCommercialUseAndNonCommercialConfirmationOnlyForNonCommercial() throws Exception {
		LicenseManager manager = start();
		manager.startEvaluation();
		assertEquals(MISSING, manager.getStatus(NON_COMMERCIAL, true));
		// Writing an empty licence file removes the evaluation before non-commercial use is
		// confirmed.
		writeLicense(new File(dir, "license"));
		manager = start();
		manager.confirmNonCommercial();
		assertEquals(VALID, start().getStatus(NON_COMMERCIAL, true));
		assertEquals(MISSING, start().getStatus(COMMERCIAL, true));
		assertFalse(LicenseManager.isLicensed(this));
	}

	@Test
	void unsignedOrForgedLicenseIsRefusedAndNotImported() throws Exception {
		File license = new File(dir, "license");
		writeLicense(license, "name", "Eve", "email", "eve@example.com", "validUntil", "unlimited");
		LicenseManager manager = start();
		assertEquals(MISSING, manager.getStatus(COMMERCIAL, true));
		assertFalse(manager.isUnlimited() || manager.isCommercial());

		writeLicense(license, "name", "Eve", "email", "eve@example.com", "validUntil", "unlimited", "signature", "AAECAwQFBgcICQ==");
		manager = start();
		assertEquals(INVALID, manager.getStatus(COMMERCIAL, true));
		assertFalse(manager.isUnlimited() || manager.isCommercial() || LicenseManager.isLicensed(this));

		File old = new File(dir, "old-license");
		// After the rename the folder has no licence, so a new evaluation starts, and importing
		// the forged file must throw and leave the evaluation valid.
		license.renameTo(old);
		LicenseManager current = start();
		current.startEvaluation();
		assertTrue(current.canImport(old));
		assertThrows(LicenseException.class, () -> current.importLicense(old));
		assertEquals(VALID, start().getStatus(COMMERCIAL, true));
	}
}
