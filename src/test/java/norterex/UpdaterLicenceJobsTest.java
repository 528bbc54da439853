package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.common.gui.TextSink;
import com.miratra.server.LicenseServer;
import com.miratra.server.UpdateFeedServer;
import com.sun.net.httpserver.HttpServer;

/** The updater and licence jobs against the stand-in feed and licence server (which issues no licence). */
class UpdaterLicenceJobsTest {
	private static final long DAY = TimeUnit.DAYS.toMillis(1);
	private static final String[] PROPERTIES = {"norterex.updateUrl", "norterex.installDir", "norterex.license.serverPing.url", "norterex.license.serverPing.method", "java.io.tmpdir"};

	@TempDir
	File dir;
	private final Properties saved = new Properties();
	private HttpServer server;

	private void set(String name, String value) {
		if (!saved.containsKey(name)) {
			saved.setProperty(name, System.getProperty(name, "\0"));
		}
		System.setProperty(name, value);
	}

	@AfterEach
	void restore() {
		for (String name : PROPERTIES) {
			final String value = saved.getProperty(name);
			if (value != null && value.equals("\0")) {
				System.clearProperty(name);
			}
			else if (value != null) {
				System.setProperty(name, value);
			}
		}
		if (server != null) {
			server.stop(0);
		}
	}

	/** The settings folder with a running evaluation. */
	private LicenseManager evaluating() throws Exception {
		final LicenseManager manager = LicenseManager.create(new File(dir, "default"), AppInfo2.getInstance());
		manager.setSettingsDirectory(dir);
		manager.startEvaluation();
		return manager;
	}

	private String feed(String text) throws Exception {
		final File file = new File(dir, "feed.properties");
		Files.writeString(file.toPath(), text);
		server = UpdateFeedServer.start(file, 0);
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
	}

	/** What the stand-in servers print while the action runs. */
	private static String printed(ThrowingRunnable action) throws Exception {
		final PrintStream out = System.out;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			action.run();
		}
		finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	private static AppInfo2 build(String buildDate, String betaExpiry, boolean development) throws Exception {
		final Constructor<AppInfo2> constructor = AppInfo2.class.getDeclaredConstructor(String.class, Integer.class, Date.class, Date.class, boolean.class);
		constructor.setAccessible(true);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return constructor.newInstance("9.1", 100, format.parse(buildDate), betaExpiry != null ? format.parse(betaExpiry) : null, development);
	}

	private static String daysAgo(long days) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * DAY));
	}

	@Test
	void checkForUpdatesReadsTheFeedTellingItWhetherThisInstallationIsLicensed() throws Exception {
		set("norterex.updateUrl", feed("version=10.1\nurl=file:///tmp/package.zip\n"));
		final ProductBase product = new PurchaseUpdateProduct(evaluating());
		final Properties[] answer = new Properties[1];
		final String requests = printed(() -> answer[0] = product.createReader(() -> "menu").read(product.getUrl()));
		assertEquals("10.1", answer[0].getProperty("version"));
		assertTrue(requests.contains("licensed=false") && requests.contains("source=menu"), requests);
	}

	@Test
	void startupUpdateCheckOffersOnlyANewerVersion() throws Exception {
		final LicenseManager manager = evaluating();
		final StartupUpgrader upgrader = new StartupUpgrader(manager, null, null);
		final String url = feed("version=10.1\nurl=file:///tmp/package.zip\n");
		final UpdateCheckerBuilder update = UpdateCheckerBuilder.build(url, CertificatePolicy.DEFAULT, "s1", upgrader, null, null);
		assertEquals("10.1", update.getVersion());
		assertEquals("file:///tmp/package.zip", update.getDownloadUrl());
		Files.writeString(new File(dir, "feed.properties").toPath(), "version=0\n");
		assertNull(UpdateCheckerBuilder.build(url, CertificatePolicy.DEFAULT, "s1", upgrader, null, null));
		server.stop(0);
		assertNull(UpdateCheckerBuilder.build(url, CertificatePolicy.DEFAULT, "s1", upgrader, null, null));
	}

	@Test
	void downloadedUpdateIsInstalledByTheUpdaterProcessWhichRunsTheHooksAndReports() throws Exception {
		final File install = new File(dir, "install");
		final File update = new File(dir, "updates/norterex-update/bin");
		update.mkdirs();
		Files.writeString(new File(update, "norterex.sh").toPath(), "#!/bin/sh\n");
		set("norterex.installDir", install.getPath());
		set("java.io.tmpdir", dir.getPath());
		final boolean[] continued = new boolean[1];
		assertTrue(new UpdaterLock(null).startUpgrade(new File(dir, "updates"), () -> continued[0] = true, AppInfo2.getInstance(), null));
		assertTrue(continued[0]);

		final File script = new File(install, "bin/norterex.sh");
		final File updaterLog = UpdaterLock.getLogFile(UpdaterLock.getLockFile());
		for (long end = System.currentTimeMillis() + 60000; !(updaterLog.isFile() && updaterLog.length() > 0) && System.currentTimeMillis() < end; ) {
			Thread.sleep(200);
		}
		assertTrue(script.isFile() && script.canExecute());
		assertFalse(new File(dir, "updates/norterex-update").exists());
		final File programLog = new File(dir, "updater-log.txt");
		assertEquals(Boolean.TRUE, UpdaterLock.checkUpdaterLog(programLog, updaterLog));
		assertTrue(Files.readString(programLog.toPath()).contains("updated NorteRex " + AppInfo2.getInstance().getVersionString() + " in " + install));
		assertNull(UpdaterLock.checkUpdaterLog(programLog, updaterLog));
	}

	@Test
	void registerIsRefusedByTheLicenseServerAndTheLicenseStaysAsItWas() throws Exception {
		final LicenseManager manager = evaluating();
		final String before = manager.getLicenseText();
		server = LicenseServer.start(0);
		final LicenseRequest request = new LicenseRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/licenses", manager, LicenseType.COMMERCIAL, null, null, null, manager, AppInfo2.getInstance(), new LicenseStatusSource(manager));
		final LicenseException refusal = assertThrows(LicenseException.class, () -> request.request("Try User", "try@example.org"));
		assertEquals(LicenseServer.REFUSAL, refusal.getMessage());
		assertEquals(before, manager.getLicenseText());
		assertFalse(manager.isCommercial() || LicenseManager.isLicensed(this));
		assertTrue(manager.getStatus(LicenseType.NON_COMMERCIAL, true).requiresLicense());
	}

	@Test
	void licenseInfoTellsTheEvaluationEndOrThatThereIsNoLicense() throws Exception {
		final LicenseManager none = LicenseManager.create(new File(dir, "default"), AppInfo2.getInstance());
		none.setSettingsDirectory(dir);
		assertEquals("No valid license.\nStatus: MISSING", LicenseAction.describe(none));
		assertTrue(LicenseAction.describe(evaluating()).contains("The evaluation ends on "));
	}

	@Test
	void nonCommercialExpiryNoticeNamesTheStopDateAndOffersTheDownload() throws Exception {
		final TextSink text = new TextSink();
		new LicenseExpiryNotice(null, "too-old", null, "Please install the most recent version.", ProblemSeverity.WARNING, null, false, build("2026-01-20", null, false)).buildText(text);
		assertTrue(text.getText().contains("version will stop working on January 20."), text.getText());
		assertTrue(text.getText().endsWith("Download New Version"));
	}

	@Test
	void licenseServerPingPostsTheExpandedQuery() throws Exception {
		server = LicenseServer.start(0);
		set("norterex.license.serverPing.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/ping?user=${prop.user.name}");
		set("norterex.license.serverPing.method", "POST");
		final String requests = printed(() -> LicenseServerPinger.fromConfig().ping(() -> null, CertificatePolicy.DEFAULT));
		assertTrue(requests.contains("refused POST /ping"), requests);
		set("norterex.license.serverPing.method", "PUT");
		assertFalse(printed(() -> LicenseServerPinger.fromConfig().ping(() -> null, CertificatePolicy.DEFAULT)).contains("refused"));
	}

	@Test
	void licenseServerPingPostsAnEmptyBodyForAUrlWithoutAQuery() throws Exception {
		server = LicenseServer.start(0);
		set("norterex.license.serverPing.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/ping");
		set("norterex.license.serverPing.method", "post");
		final String requests = printed(() -> LicenseServerPinger.fromConfig().ping(() -> null, CertificatePolicy.DEFAULT));
		assertTrue(requests.contains("refused POST /ping"), requests);
	}

	@Test
	void releaseStopsForNonCommercialUseAYearAfterItsBuildAndWarnsFromDay300() throws Exception {
		assertTrue(build(daysAgo(366), null, false).checkExpired(true));
		final AppInfo2 warned = build(daysAgo(301), null, false);
		assertTrue(warned.checkExpired(false));
		assertFalse(warned.checkExpired(true));
		assertFalse(build(daysAgo(299), null, false).checkExpired(false));
		assertFalse(build(daysAgo(1000), null, true).checkExpired(true));
	}

	@Test
	void expiredBetaMayContinueOnlyWithinAWeek() throws Exception {
		assertNull(build(daysAgo(30), daysAgo(-1), false).getBetaExpiry());
		assertEquals(Boolean.TRUE, build(daysAgo(30), daysAgo(2), false).getBetaExpiry());
		assertEquals(Boolean.FALSE, build(daysAgo(30), daysAgo(8), false).getBetaExpiry());
	}

	@Test
	void updateVersionsCompareByTheirNumbers() {
		assertTrue(CheckForUpdatesAction.compareVersions("10.1", "9.2") > 0);
		assertTrue(CheckForUpdatesAction.compareVersions("9.2 #101", "9.2 #100") > 0);
		assertTrue(CheckForUpdatesAction.compareVersions("9.2", "9.2.1") < 0);
		assertEquals(0, CheckForUpdatesAction.compareVersions("9.2.0", "9.2"));
		assertTrue(CheckForUpdatesAction.compareVersions("1", "dev") > 0);
	}

	@Test
	void noUpdaterIsStartedWithoutADownloadOrForTheRunningVersion() throws Exception {
		final Runnable fail = () -> fail("started");
		final AppInfo2 appInfo = AppInfo2.getInstance();
		assertFalse(new UpdaterLock(null).startUpgrade(null, fail, appInfo, null));
		assertFalse(new UpdaterLock(null).startUpgrade(dir, fail, appInfo, null));
		final File update = new File(dir, "norterex-update");
		update.mkdirs();
		Files.writeString(new File(update, appInfo.getVersionString()).toPath(), "");
		assertFalse(new UpdaterLock(null).startUpgrade(dir, fail, appInfo, null));
	}

	private interface ThrowingRunnable {
		void run() throws Exception;
	}
}
