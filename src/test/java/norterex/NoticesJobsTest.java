/*
 * Tests the background jobs and notices on temporary Git repositories: BackgroundFetch rounds, the
 * repository scan of BackgroundServices.check and checkStatus, notice text and dismissal, bug
 * reporting, ignored-directory filtering, the file-watching TriggerService and ahead/behind
 * tracking. The scan tests turn the problem sink's calls into strings through a reflective
 * recorder, so each expectation is an ordered list of method names with their flag and path
 * arguments. Fetch tests pass later::add as the scheduler, so each round is collected instead of
 * run, and then run one round by hand. Several fetch tests replace Commands.execute so the job it
 * would start is captured, then inspected or run on the test thread.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.miratra.common.gui.TextBuilder;
import com.miratra.common.gui.TextSink;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static norterex.BranchJobsTest.git;
import static org.junit.jupiter.api.Assertions.*;

/** The notice and background jobs: background fetch and the repository scan's problems, on temporary repositories. */
class NoticesJobsTest {
	@TempDir
	Path temp;

	@BeforeAll
	static void init() {
		// Runs once for the class: scheduled work runs at once through NOW, and repository
		// settings get the PullPreferences defaults.
		AppRuntime.init(NOW);
		RepositoryConfig.setDefaults(new PullPreferences());
	}

	private File repo(String name) throws Exception {
		final File dir = temp.resolve(name).toFile();
		// git runs in the temporary root and creates the named directory there.
		git(temp.toFile(), "init", "-q", dir.getPath());
		return dir;
	}

	/** The names of the sink's calls, e.g. "onAbsolutePaths true false". */
	private static RepositoryProblemSink recorder(List<String> calls) {
		// The proxy handles every RepositoryProblemSink method the same way: the method name, then
		// a space and the text of each Boolean or RepoPath argument, with other arguments skipped.
		// An argument that prints as empty still adds its space, hence expectations such as
		// "onLineFeedIssue " that end in a space. Returning null fits only methods returning void
		// or a reference type.
		return (RepositoryProblemSink)java.lang.reflect.Proxy.newProxyInstance(NoticesJobsTest.class.getClassLoader(), new Class<?>[] { RepositoryProblemSink.class }, (proxy, method, args) -> {
			final StringBuilder call = new StringBuilder(method.getName());
			for (Object arg : args) {
				if (arg instanceof Boolean || arg instanceof RepoPath) {
					call.append(' ').append(arg);
				}
			}
			calls.add(call.toString());
			return null;
		});
	}

	private static List<String> check(File workTree, boolean windows) throws Exception {
		final List<String> calls = new ArrayList<>();
		// The work tree serves as both root and repository, with the root path; the fourth
		// argument, a modules directory in the submodule test, is null.
		BackgroundServices.check(workTree, workTree, RepoPath.ROOT, null, recorder(calls), windows);
		return calls;
	}

	@Test
	void backgroundFetchFetchesFavoritesAndReportsBehind() throws Exception {
		final File source = repo("source");
		git(source, "commit", "-q", "--allow-empty", "-m", "one");
		final File bare = temp.resolve("bare.git").toFile();
		git(temp.toFile(), "clone", "-q", "--bare", source.getPath(), bare.getPath());
		final File clone = temp.resolve("clone").toFile();
		git(temp.toFile(), "clone", "-q", bare.getPath(), clone.getPath());
		git(source, "commit", "-q", "--allow-empty", "-m", "two");
		// The bare repository now has a second commit the clone has not fetched, so the clone's
		// main is 0 ahead and 1 behind.
		git(source, "push", "-q", bare.getPath(), "main");

		final RepositoryRegistry registry = new RepositoryRegistry();
		// setInUse(true) makes the clone an open repository, which the default settings fetch, as
		// the open-and-closed test shows.
		registry.register(clone, false, null).setInUse(true);
		final List<Runnable> later = new ArrayList<>();
		final List<String> details = new java.util.concurrent.CopyOnWriteArrayList<>();
		final BackgroundFetchSettings settings = new Settings3().getBackgroundFetchSettings();
		// The fetch tests set this interval to 0; the offline test keeps the default, and there
		// the idle round runs a garbage collection.
		settings.getGarbageCollection().setInterval(0);
		BackgroundFetch.start(registry, (dir, branch, ahead, behind) -> details.add(branch + " " + ahead + "/" + behind), new BackgroundServices.Commands(null), online(true), later::add, settings);
		// Runs the first scheduled round. The fetch completes later, so the listener is polled for
		// up to 200 times 100 ms, about 20 seconds, and it collects into a thread-safe list.
		later.remove(0).run();
		for (int i = 0; i < 200 && details.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(List.of("main 0/1"), details);
		assertEquals(git(bare, "rev-parse", "main"), git(clone, "rev-parse", "origin/main"));
		assertEquals(1, later.size(), "the loop is scheduled again, not run at once");
	}

	@Test
	void backgroundFetchPausesWhileAGitCommandHoldsTheRepository() throws Exception {
		final File source = repo("source");
		git(source, "commit", "-q", "--allow-empty", "-m", "one");
		final File clone = temp.resolve("clone").toFile();
		git(temp.toFile(), "clone", "-q", source.getPath(), clone.getPath());
		git(source, "commit", "-q", "--allow-empty", "-m", "two");
		final String before = git(clone, "rev-parse", "origin/main");
		// A held index.lock marks the clone as busy with another Git command.
		assertTrue(new File(clone, ".git/index.lock").createNewFile());
		final RepositoryRegistry registry = new RepositoryRegistry();
		registry.register(clone, false, null).setInUse(true);
		final BackgroundFetchSettings settings = new Settings3().getBackgroundFetchSettings();
		settings.getGarbageCollection().setInterval(0);
		final List<Runnable> later = new ArrayList<>();
		final List<CommandHandler> jobs = new ArrayList<>();
		// Captures the job instead of running it, so the test can run it synchronously.
		BackgroundFetch.start(registry, (dir, branch, ahead, behind) -> { }, new BackgroundServices.Commands(null) {
			@Override
			public void execute(CommandHandler handler, JobDescription description) {
				jobs.add(handler);
			}
		}, online(true), later::add, settings);
		later.remove(0).run();
		// Runs the captured fetch job on the test thread; with the lock in place, origin/main must
		// not move.
		jobs.get(0).execute(LocalChangeActions.operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.SILENT, CancelCheck.NEVER);
		assertEquals(before, git(clone, "rev-parse", "origin/main"), "no fetch while index.lock is held");
	}

	@Test
	void backgroundFetchWaitsWhileOfflineButItsIdleRoundCollectsGarbage() throws Exception {
		final File r = repo("r");
		git(r, "commit", "-q", "--allow-empty", "-m", "loose");
		final RepositoryRegistry registry = new RepositoryRegistry();
		// The repository is registered but not in use, and the listener fails the test if any
		// ahead/behind report arrives.
		registry.register(r, false, null);
		final List<Runnable> later = new ArrayList<>();
		final List<CommandHandler> jobs = new ArrayList<>();
		BackgroundFetch.start(registry, (dir, branch, ahead, behind) -> fail(), new BackgroundServices.Commands(null) {
			@Override
			public void execute(CommandHandler handler, JobDescription description) {
				jobs.add(handler);
			}
		}, online(false), later::add, new Settings3().getBackgroundFetchSettings());
		later.remove(0).run();
		assertEquals(1, jobs.size(), "no fetch, only the garbage collection");
		jobs.get(0).execute(LocalChangeActions.operations(), OutputSink.NONE, CommandListener.DEFAULT, Progress.SILENT, CancelCheck.NEVER);
		// git count-objects counts loose objects, so after the captured garbage collection the
		// empty commit's objects are no longer loose.
		assertTrue(git(r, "count-objects").startsWith("0 objects"));
		// Even offline, the loop is scheduled once more.
		assertEquals(1, later.size());
	}

	@Test
	void backgroundFetchTakesOnlyGitRepositories() throws Exception {
		final File hg = temp.resolve("hg").toFile();
		// A directory holding only .hg stands as a Mercurial repository next to the real Git one.
		assertTrue(new File(hg, ".hg").mkdirs());
		final File git = repo("g");
		final RepositoryRegistry registry = new RepositoryRegistry();
		registry.register(hg, false, null).setInUse(true);
		registry.register(git, false, null).setInUse(true);
		final BackgroundFetchSettings settings = new Settings3().getBackgroundFetchSettings();
		settings.getGarbageCollection().setInterval(0);
		final List<Runnable> later = new ArrayList<>();
		final List<CommandHandler> jobs = new ArrayList<>();
		BackgroundFetch.start(registry, (dir, branch, ahead, behind) -> { }, new BackgroundServices.Commands(null) {
			@Override
			public void execute(CommandHandler handler, JobDescription description) {
				jobs.add(handler);
			}
		}, online(true), later::add, settings);
		later.remove(0).run();
		// Each of the job's commands is keyed by a ContentKey naming its directory; only the Git
		// repository appears.
		assertEquals(List.of(git), jobs.get(0).getCommands().stream().map(key -> ((ContentKey) key).getDirectory()).toList());
	}

	@Test
	void backgroundFetchTakesOpenRepositoriesAndClosedFavoritesAsTheBackgroundCommandsPageSays() throws Exception {
		final File open = repo("open");
		final File closed = repo("closed");
		final RepositoryRegistry registry = new RepositoryRegistry();
		registry.register(open, false, null).setInUse(true);
		registry.register(closed, false, null);
		final BackgroundFetchSettings settings = new Settings3().getBackgroundFetchSettings();
		settings.getGarbageCollection().setInterval(0);
		final List<Runnable> later = new ArrayList<>();
		final List<CommandHandler> jobs = new ArrayList<>();
		final BackgroundServices.Commands commands = new BackgroundServices.Commands(null) {
			@Override
			public void execute(CommandHandler handler, JobDescription description) {
				jobs.add(handler);
			}
		};
		// With the default settings, this round fetches only the open repository.
		BackgroundFetch.start(registry, (dir, branch, ahead, behind) -> { }, commands, online(true), later::add, settings);
		later.remove(0).run();
		settings.setFetchOpenRepositoriesWhenIdle(false);
		settings.setFetchClosedFavorites(true);
		// The second start runs after the switch: open repositories are no longer fetched when
		// idle, and closed favorites are.
		BackgroundFetch.start(registry, (dir, branch, ahead, behind) -> { }, commands, online(true), later::add, settings);
		// later now holds the first loop's rescheduled round at index 0 and the second start's
		// round at index 1, so remove(1) runs the new round.
		later.remove(1).run();
		assertEquals(List.of(List.of(open), List.of(closed)), jobs.stream().map(job -> job.getCommands().stream().map(key -> ((ContentKey) key).getDirectory()).toList()).toList());
	}

	private static FetchStatus online(boolean online) {
		// The returned status is never locked and always idle, and it is online as the argument
		// says.
		return new FetchStatus() {
			public boolean isOnline() {
				return online;
			}

			public boolean isLocked() {
				return false;
			}

			public boolean isIdle() {
				return true;
			}
		};
	}

	@Test
	void absoluteGitDirIsReportedAndConvertedToRelative() throws Exception {
		final File bare = repo("origin");
		final File admin = temp.resolve("admin/work.git").toFile();
		final File work = temp.resolve("work").toFile();
		assertTrue(admin.getParentFile().mkdirs());
		// --separate-git-dir leaves work/.git as a file that points at the admin directory by an
		// absolute path, which the scan reports.
		git(temp.toFile(), "clone", "-q", "--separate-git-dir=" + admin, bare.getPath(), work.getPath());
		assertEquals(List.of("onAbsolutePaths  true false"), check(work, false));

		// "Convert to relative paths" (RepairTask) rewrites the .git file.
		RepositoryModelManager.makeGitDirFileRelative(work);
		// The rewritten path is relative to work: ../admin/work.git resolves to
		// temp/admin/work.git.
		assertEquals("gitdir: ../admin/work.git", Files.readString(work.toPath().resolve(".git")));
		assertEquals(List.of(), check(work, false));
		// Both sides are canonicalized, as adminDir may give the path through its relative ../
		// form.
		assertEquals(admin.getCanonicalFile(), BackgroundServices.adminDir(work).getCanonicalFile());
	}

	@Test
	void gitSvnCloneWithOtherRemoteIsReported() throws Exception {
		final File dir = repo("svn");
		git(dir, "config", "svn-remote.svn.url", "https://svn.example.org/repo");
		git(dir, "config", "svn-remote.svn.noMetadata", "true");
		git(dir, "config", "remote.origin.url", "/elsewhere");
		assertTrue(new File(dir, ".git/svn").mkdir());
		// The three calls must come in exactly this order.
		assertEquals(List.of("onMultipleRemotes ", "onLossyClone ", "onGitSvnClone "), check(dir, false));

		// "Do not warn me again for this repository" writes this flag.
		git(dir, "config", "norterex.warn-for-compatibility-mode", "false");
		// Only onGitSvnClone is asserted gone; the other two calls are not checked here.
		assertFalse(check(dir, false).contains("onGitSvnClone "));
	}

	@Test
	void plainGitRemotesAreNoProblem() throws Exception {
		final File dir = repo("remotes");
		git(dir, "config", "remote.origin.url", "/a");
		git(dir, "config", "remote.upstream.url", "/b");
		// Two ordinary remotes raise no onMultipleRemotes, so that call in the git-svn test rests
		// on more than the number of remote URLs.
		assertEquals(List.of(), check(dir, false));
	}

	@Test
	void disabledLineFeedConversionMattersOnWindowsOnly() throws Exception {
		final File dir = repo("crlf");
		git(dir, "config", "core.autocrlf", "false");
		// check's last argument says whether the platform is Windows. autocrlf false is flagged
		// only there, and autocrlf true is not flagged even there.
		assertEquals(List.of("onLineFeedIssue "), check(dir, true));
		assertEquals(List.of(), check(dir, false));
		git(dir, "config", "core.autocrlf", "true");
		assertEquals(List.of(), check(dir, true));
	}

	@Test
	void inputLineFeedConversionIsNoIssueAndTheLaterChecksRun() throws Exception {
		final File dir = repo("input");
		git(dir, "config", "core.autocrlf", "input");
		git(dir, "config", "i18n.filesEncoding", "ISO-8859-1");
		// input gives no line-feed call, and the encoding check after it still reports.
		assertEquals(List.of("onEncodingIssue "), check(dir, true));
	}

	@Test
	void platformFileNameEncodingIsReported() throws Exception {
		final File dir = repo("enc");
		// A non-UTF-8 file name encoding is flagged; utf8 is not.
		git(dir, "config", "i18n.filesEncoding", "ISO-8859-1");
		assertEquals(List.of("onEncodingIssue "), check(dir, false));
		git(dir, "config", "i18n.filesEncoding", "utf8");
		assertEquals(List.of(), check(dir, false));
	}

	@Test
	void workTreeElsewhereIsAMismatch() throws Exception {
		final File dir = repo("mismatch");
		// core.worktree points away from the directory the scan was given.
		git(dir, "config", "core.worktree", "../other");
		assertEquals(List.of("onWorkTreeMismatch "), check(dir, false));
	}

	@Test
	void submoduleAdminDirOutsideModulesIsReported() throws Exception {
		final File root = repo("super");
		final File sub = repo("super/sub");
		final List<String> calls = new ArrayList<>();
		// sub has its own .git directory, so its admin directory is not under super/.git/modules,
		// and the call carries the submodule's path.
		BackgroundServices.check(root, sub, RepoPath.of("sub"), new File(root, ".git/modules"), recorder(calls), false);
		assertEquals(List.of("onAdminDirNotBelowSubmodule sub"), calls);
	}

	@Test
	void manyUntrackedFilesWarnAboutRenameDetection() throws Exception {
		final File dir = repo("untracked");
		Files.writeString(dir.toPath().resolve("a"), "a");
		Files.writeString(dir.toPath().resolve("b"), "b");
		final List<String> calls = new ArrayList<>();
		// Lowers the untracked-file threshold to 1, so the two files a and b exceed it. finally
		// clears the property, so later scans and other tests use the default. Under the default,
		// the same two files give no call.
		System.setProperty("norterex.refresh.manyUntrackedFiles", "1");
		try {
			BackgroundServices.checkStatus(dir, recorder(calls));
		} finally {
			System.clearProperty("norterex.refresh.manyUntrackedFiles");
		}
		assertEquals(List.of("onManyUntrackedFiles "), calls);
		calls.clear();
		BackgroundServices.checkStatus(dir, recorder(calls));
		assertEquals(List.of(), calls);
	}

	@Test
	void manyUntrackedFilesAreCountedInAWorkTreeWhoseGitIsAFile() throws Exception {
		final File work = temp.resolve("work").toFile();
		// Here work/.git is a file pointing at work-admin, and the untracked files are still
		// counted in work.
		git(temp.toFile(), "init", "-q", "--separate-git-dir=" + temp.resolve("work-admin"), work.getPath());
		Files.writeString(work.toPath().resolve("a"), "a");
		Files.writeString(work.toPath().resolve("b"), "b");
		final List<String> calls = new ArrayList<>();
		System.setProperty("norterex.refresh.manyUntrackedFiles", "1");
		try {
			BackgroundServices.checkStatus(work, recorder(calls));
		} finally {
			System.clearProperty("norterex.refresh.manyUntrackedFiles");
		}
		assertEquals(List.of("onManyUntrackedFiles "), calls);
	}

	@Test
	void noticeTextKeepsTheLinksOfItsDescription() {
		final List<String> clicked = new ArrayList<>();
		final ProblemHandle notice = new ProblemHandle("id", null, "Title", ProblemSeverity.WARNING, (ProblemAction)null, true) {
			@Override
			public void describe(TextBuilder out) {
				out.append("Fix it: ");
				out.appendLink("Convert", "convert");
			}

			@Override
			public void onLinkClicked(String token) {
				clicked.add(token);
			}
		};
		final TextSink sink = new TextSink();
		notice.buildText(sink);
		assertEquals("Fix it: Convert", sink.getText());
		// "Fix it: " takes offsets 0 to 7 and "Convert" takes 8 to 14. So offset 2 has no link,
		// and offset 10 yields the token "convert".
		assertNull(sink.getLinkAt(2));
		notice.onLinkClicked(sink.getLinkAt(10));
		assertEquals(List.of("convert"), clicked);
	}

	@Test
	void dismissHidesARepositoryWarningForThisRunOnly() {
		final SettingsContext.XmlStore store = new SettingsContext.XmlStore(temp.resolve("notifications.xml").toFile());
		final NoticeList notices = NoticeList.create(store);
		final WarningItem warning = new WarningItem(null, "repository-model-problem-x", null, "The repository has platform-dependent encoding.", ProblemSeverity.WARNING, null, true, null, false, temp.toFile());
		notices.add(warning);
		// Dismiss empties the list. Unlike remove with true, it does not stop the same warning
		// from being added again.
		warning.dismiss(notices);
		assertTrue(notices.getNotices().isEmpty());
		// The repository's next warning (or the next run) shows it again.
		notices.add(warning);
		assertEquals(List.of(warning), notices.getNotices());
		// "Don't warn again" removes it for good.
		notices.remove(warning, true);
		notices.add(warning);
		assertTrue(notices.getNotices().isEmpty());
	}

	@Test
	void processCheckEndsOnlyWhenCancelled() {
		final boolean[] cancelled = { false };
		final ProcessHangWatcher watcher = new ProcessHangWatcher(null, NOW, null, null) {
		};
		// The check reports cancelled exactly when the supplier does. Turning it on does not mark
		// the watcher for exit.
		final CancelCheck check = watcher.exitCheck(() -> cancelled[0]);
		assertFalse(check.isCancelled());
		cancelled[0] = true;
		assertTrue(check.isCancelled());
		assertFalse(watcher.isExitRequested());
	}

	/** Runs scheduled work at once, on the caller's thread. */
	static final GitSettings NOW = new GitSettings() {
		@Override
		public void schedule(Runnable runnable) {
			runnable.run();
		}
	};

	/** Throws in a thread of its own under ErrorReporting's handler; the handler is restored afterwards. */
	private File crash(File settingsDir, BugReportListener listener) throws Exception {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		try {
			ErrorReporting.init(settingsDir, listener);
			final Thread thread = new Thread(() -> {
				throw new IllegalStateException("crash for the test");
			});
			thread.start();
			// join returns after the thread has died, and the uncaught handler runs in that thread
			// before it dies. So the report exists by the time crash returns.
			thread.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		return new File(settingsDir, "bugs");
	}

	@Test
	void uncaughtExceptionIsWrittenToBugsAndSentToTheHandler() throws Exception {
		final List<String> received = new ArrayList<>();
		// A loopback server on a port the system picks. It records each request's query and body
		// and answers 200 with no body.
		final com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/bugreport", exchange -> {
			received.add(exchange.getRequestURI().getQuery() + "\n" + new String(exchange.getRequestBody().readAllBytes()));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			// With NOW as the scheduler, sending runs at once, so the report has arrived when
			// crash returns. The version and build given here appear as the query.
			BugReporter.init("1.2", 7, LoggerFactory.getRoot(), "http://127.0.0.1:" + server.getAddress().getPort() + "/bugreport", NOW, false);
			BugReporting.init(temp.toFile(), new ViewSettings());
			final File bugs = crash(temp.toFile(), new BugReportListener(null, NOW));
			assertEquals(1, received.size());
			assertTrue(received.get(0).startsWith("version=1.2&build=7\nThread: "), received.get(0));
			assertTrue(received.get(0).contains("IllegalStateException: crash for the test"));
			// A sent report is deleted.
			assertEquals(0, bugs.list().length);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void reportsStayPendingWhenAutomaticSendingIsOff() throws Exception {
		final ViewSettings settings = new ViewSettings();
		// With automatic sending off, the listener must not schedule anything; a scheduler call
		// fails the test.
		settings.setBoolean("sendAutomatically", false);
		BugReporting.init(temp.toFile(), settings);
		BugReporter.init("1.2", 7, LoggerFactory.getRoot(), "http://127.0.0.1:1/bugreport", NOW, false);
		final File[] reports = crash(temp.toFile(), new BugReportListener(null, new GitSettings() {
			@Override
			public void schedule(Runnable runnable) {
				fail("nothing is sent");
			}
		})).listFiles();
		// The single report stays in bugs and holds the exception's message.
		assertEquals(1, reports.length);
		assertTrue(Files.readString(reports[0].toPath()).contains("crash for the test"));
	}

	@Test
	void failedCommandBecomesCommandFailure() {
		final OperationException error = new OperationException("git push failed with exit code 128.", "fatal: Could not read from remote repository.");
		final BaseCommand command = new BaseCommand(() -> null) {
			@Override
			protected EdtAction runCommand(Progress progress, CancelCheck cancelCheck, EdtContext context) throws OperationException {
				throw error;
			}
		};
		// run catches the OperationException thrown by runCommand and returns a CommandFailure
		// holding that same instance.
		final EdtAction followUp = command.run(Progress.SILENT, CancelCheck.NEVER);
		assertSame(error, ((CommandFailure)followUp).error);
	}

	@Test
	void ignoredDirectoryIsNotMonitoredAndNoticedOnce() throws Exception {
		final File dir = repo("ignored");
		Files.writeString(new File(dir, ".gitignore").toPath(), "build/\n");
		// mkdirs of build/a also creates build; src is not ignored.
		new File(dir, "build/a").mkdirs();
		new File(dir, "src").mkdirs();
		final List<ProblemHandle> notices = new ArrayList<>();
		final PathMatcher matcher = new IgnoredDirectoryFilter(notices::add, () -> null).createMatcher(dir.toPath());
		assertFalse(matcher.matches(dir.toPath().resolve("src")));
		assertTrue(matcher.matches(dir.toPath().resolve("build")));
		assertTrue(matcher.matches(dir.toPath().resolve("build/a")));
		// Two matches inside build give a single notice.
		assertEquals(1, notices.size());
		final TextSink text = new TextSink();
		notices.get(0).buildText(text);
		assertTrue(text.getText().startsWith("Directory 'build' (" + new File(dir, "build") + ") has been excluded from file monitoring"), text.getText());
		assertTrue(text.getText().contains("fileMonitor.excludeIgnoredDirectories=false"));
	}

	@Test
	void watchedRootIsRefreshedOnChangesUntilUnscheduled() throws Exception {
		final File dir = repo("watched");
		final List<File> refreshed = new java.util.concurrent.CopyOnWriteArrayList<>();
		RepositoryRefresh.addListener((root, scopes) -> refreshed.add(root));
		// The listener receives every refresh, and the list is thread-safe because refreshes may
		// arrive on another thread.
		final TriggerService service = TriggerService.create(null, temp.resolve("tmp").toFile(), new IgnoredDirectoryFilter(notice -> {}, () -> null), "x-", NOW);
		final WatchOwner owner = new WatchOwner() {
		};
		service.schedule(dir, owner);
		service.watch(dir, DirectoryFilter.NO_MATCHER);
		Files.writeString(new File(dir, "a").toPath(), "a");
		// Waits 2 seconds for the change to be picked up.
		Thread.sleep(2000);
		assertTrue(refreshed.contains(dir));
		service.unscheduleAll(owner);
		refreshed.clear();
		Files.writeString(new File(dir, "b").toPath(), "b");
		// After unscheduleAll, a change within a further second must trigger no refresh.
		Thread.sleep(1000);
		assertEquals(List.of(), refreshed);
		service.close();
	}

	@Test
	void watchedRootStaysWatchedWhileAnotherOwnerSchedulesIt() throws Exception {
		final File dir = repo("shared");
		final TriggerService service = TriggerService.create(null, temp.resolve("tmp").toFile(), new IgnoredDirectoryFilter(notice -> {}, () -> null), "x-", NOW);
		final WatchOwner first = new WatchOwner() {
		};
		final WatchOwner second = new WatchOwner() {
		};
		service.schedule(dir, first);
		service.schedule(dir, second);
		service.watch(dir, DirectoryFilter.NO_MATCHER);
		service.unscheduleAll(first);
		// The monitor stays while second still schedules dir, and it goes once the last owner
		// unschedules.
		assertTrue(service.hasFileMonitor());
		service.unschedule(dir, second);
		assertFalse(service.hasFileMonitor());
		service.close();
	}

	@Test
	void journalTitleShowsAheadAndBehindOfTheTrackedBranch() throws Exception {
		final File source = repo("source");
		git(source, "commit", "-q", "--allow-empty", "-m", "base");
		final File clone = temp.resolve("clone").toFile();
		git(temp.toFile(), "clone", "-q", source.getPath(), clone.getPath());
		// The clone gets a commit of its own and, after fetching, sees two new ones on
		// origin/main: 1 ahead, 2 behind.
		git(clone, "commit", "-q", "--allow-empty", "-m", "ahead");
		git(source, "commit", "-q", "--allow-empty", "-m", "behind 1");
		git(source, "commit", "-q", "--allow-empty", "-m", "behind 2");
		git(clone, "fetch", "-q");
		final GraphRequest request = BranchActions.operations(clone, false).createOperation(() -> clone);
		try {
			final TrackingStatus status = TrackingStatus.forCurrentBranch(request, CancelCheck.NONE);
			assertEquals(1, status.getAheadCount());
			assertEquals(2, status.getBehindCount());
			assertEquals("main  \u2192 origin/main  1 commit pushable, 2 commits behind", BranchActions.describe(status.getHead(), status, false, request.getRepository()));
		} finally {
			// close in finally releases the request even when an assertion fails.
			request.close();
		}
		// The tracked branch gone (Delete of origin/main): no tracking state.
		git(clone, "branch", "-d", "-r", "origin/main");
		final GraphRequest gone = BranchActions.operations(clone, false).createOperation(() -> clone);
		try {
			final TrackingStatus status = TrackingStatus.forCurrentBranch(gone, CancelCheck.NONE);
			assertEquals("main", BranchActions.describe(status.getHead(), status, false, gone.getRepository()));
		} finally {
			gone.close();
		}
	}

	@Test
	void branchWithoutUpstreamHasNoTrackingState() throws Exception {
		final File dir = repo("alone");
		git(dir, "commit", "-q", "--allow-empty", "-m", "one");
		final GraphRequest request = BranchActions.operations(dir, false).createOperation(() -> dir);
		try {
			final TrackingStatus status = TrackingStatus.forCurrentBranch(request, CancelCheck.NONE);
			// Without an upstream, the upstream is null, behind is zero and the description is
			// just the branch name.
			assertNull(status.getUpstream());
			assertEquals(0, status.getBehindCount());
			assertEquals("main", BranchActions.describe(status.getHead(), status, false, request.getRepository()));
		} finally {
			request.close();
		}
	}
}
