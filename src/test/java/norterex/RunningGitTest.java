/*
 * Checks GitExecutor and ProcessRunner against the git found on PATH and against sh commands:
 * output and exit codes reach the caller, each run records an ExecutionStatus, stderr text
 * separates authentication failures from others, and missing executables and cancellation raise
 * the exceptions callers catch. The executor helper builds a GitSession whose setStatus appends to
 * the statuses list, so the tests read the statuses in the order of their runs. VersionUtil's
 * comparisons are checked on fixed version strings.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunningGitTest {

	/**
	 * JUnit makes a new instance for each test, so the indices count from the test's own first
	 * run.
	 */
	private final List<ExecutionStatus> statuses = new ArrayList<>();

	private GitExecutor executor(File exe) {
		// Cancellation passes through unchanged, and the identity overrides let commits work
		// without any user configuration.
		GitSession session = new GitSession() {
			public CancelCheck filter(CancelCheck check) { return check; }
			public boolean isCancelled() { return false; }
			public void setStatus(ExecutionStatus status) { statuses.add(status); }
			public void applyEnvironment(Map env) { }
			public void collectConfigOverrides(Map overrides) { overrides.put("user.name", "T"); overrides.put("user.email", "t@x"); }
		};
		// The session factory ignores its arguments and always returns the same session.
		return new GitExecutor(exe, new MemorySettings(), (wd, shared, token) -> session, ExecutionListener.DEFAULT);
	}

	/**
	 * Returns the first PATH entry holding an executable named "git", and fails the test if there
	 * is none.
	 */
	private static File git() {
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			if (new File(dir, "git").canExecute()) {
				return new File(dir, "git");
			}
		}
		throw new AssertionError("no git on PATH");
	}

	private static int run(GitExecutor git, File wd, ByteArrayOutputStream out, ByteArrayOutputStream err, String command, String... args) throws Exception {
		// Runs a git command with empty stdin, the remaining options left as false or null.
		return git.execute(command, wd, out, err, new ByteArrayInputStream(new byte[0]), false, null, null, CommandOutputListener.NONE, args);
	}

	@Test
	void gitOutputExitStatusAndVersionReachTheCaller(@TempDir File dir) throws Exception {
		GitExecutor git = executor(git());
		String version = git.getRawVersion();
		assertTrue(version.matches("\\d+(\\.\\d+)+"), version);
		assertTrue(VersionUtil.isAtLeast(version, "1.8"));

		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		assertEquals(0, run(git, dir, out, err, "init", "-q", "-b", "main"));
		assertEquals(0, run(git, dir, out, err, "commit", "-q", "--allow-empty", "-m", "first"));
		assertEquals(0, run(git, dir, out, err, "log", "--format=%an %s"));
		assertEquals("T first", out.toString().trim());
		// Three successful commands give three success statuses.
		assertEquals(List.of(ExecutionStatus.success, ExecutionStatus.success, ExecutionStatus.success), statuses);

		out.reset();
		// An unknown revision gives exit code 128, a "fatal:" line on stderr and a fourth status,
		// failure_other.
		assertEquals(128, run(git, dir, out, err, "rev-parse", "--verify", "nosuch"));
		assertTrue(err.toString().startsWith("fatal:"), err.toString());
		assertEquals(ExecutionStatus.failure_other, statuses.get(3));

		// The caller's path: a failing command becomes a OperationException whose details hold git's message.
		CreateTrackingBranch branch = new CreateTrackingBranch(dir, git);
		branch.createBranch(Branch.fromName("topic"), null, false, CommandOutputListener.NONE);
		// Creating the same branch twice fails; the message names the exit code and the details
		// hold git's own stderr text.
		OperationException e = assertThrows(OperationException.class, () -> branch.createBranch(Branch.fromName("topic"), null, false, CommandOutputListener.NONE));
		assertEquals("git branch failed with exit code 128.", e.getMessage());
		assertTrue(e.getDetails().contains("already exists"), e.getDetails());
	}

	@Test
	void authenticationFailuresAreToldApartFromOtherFailures(@TempDir File dir) throws Exception {
		GitExecutor git = executor(git());
		// The cases expect a "Repository not found" line to count as an authentication failure
		// when it comes first, but not as the third line after other text.
		String[] errors = {"fatal: Authentication failed for 'https://h/r.git/'", "remote: Repository not found.\nfatal: x",
				"one\ntwo\nremote: Repository not found.", "error: something else"};
		for (String error : errors) {
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			// sh receives the error text as $0, prints it to stderr and exits 128, so run is tried
			// on a command that is not git.
			int code = git.run(List.of("sh", "-c", "printf '%s\\n' \"$0\" >&2; exit 128", error), dir, ProcessOutput.EMPTY, err,
					ProcessInput.EMPTY, null, CommandOutputListener.NONE);
			assertEquals(128, code);
			assertEquals(error + "\n", err.toString(StandardCharsets.UTF_8));
		}
		assertEquals(List.of(ExecutionStatus.failure_authentication, ExecutionStatus.failure_authentication,
				ExecutionStatus.failure_other, ExecutionStatus.failure_other), statuses);
	}

	/** GitHub's two-line "Bad credentials" answer, followed by its docs link, is an authentication failure. */
	@Test
	void badCredentialsWithDocsLinkIsAnAuthenticationFailure(@TempDir File dir) throws Exception {
		int code = executor(git()).run(List.of("sh", "-c", "printf 'remote: Bad credentials\\nDocs: https://github.com/rest\\n' >&2; exit 128"), dir,
				ProcessOutput.EMPTY, new ByteArrayOutputStream(), ProcessInput.EMPTY, null, CommandOutputListener.NONE);
		assertEquals(128, code);
		assertEquals(List.of(ExecutionStatus.failure_authentication), statuses);
	}

	@Test
	void missingExecutableAndCancellationGiveTheErrorsCallersCatch(@TempDir File dir) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null executable gives an actionable ExecutableException, and a path to a missing file
		// fails the same way, also when the version is read.
		ExecutableException e = assertThrows(ExecutableException.class, () -> run(executor(null), dir, out, out, "status"));
		assertTrue(e.isActionable());
		assertThrows(ExecutableException.class, () -> run(executor(new File(dir, "git")), dir, out, out, "status"));
		assertTrue(((ExecutableException) assertThrows(Exception.class, () -> executor(new File(dir, "git")).getRawVersion())).isActionable());

		long start = System.currentTimeMillis();
		// The check turns true after 300 ms; the 30 s sleep must stop in under 5 s, and the
		// cancelled run is recorded as failure_other.
		CancelCheck cancel = () -> System.currentTimeMillis() - start > 300;
		assertThrows(CancelledException.class, () -> executor(git()).run(List.of("sleep", "30"), dir, ProcessOutput.EMPTY, out,
				ProcessInput.EMPTY, cancel, CommandOutputListener.NONE));
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertEquals(ExecutionStatus.failure_other, statuses.get(statuses.size() - 1));
	}

	@Test
	void processRunnerReturnsExitCodeAndRejectsMissingPaths(@TempDir File dir) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(3, ProcessRunner.execute(List.of("sh", "-c", "cat; pwd; exit 3"), Map.of(), null, dir,
				new ByteArrayInputStream("in\n".getBytes()), out, null));
		// cat echoes the input and pwd prints the working folder; the canonical path is compared
		// because pwd may resolve symbolic links.
		assertEquals("in\n" + dir.getCanonicalPath() + "\n", out.toString());
		assertTrue(assertThrows(CommandException.class, () -> ProcessRunner.execute(List.of(new File(dir, "nope").getPath()), dir))
				.getMessage().contains("does not exist"));
		assertTrue(assertThrows(CommandException.class, () -> ProcessRunner.execute(List.of("sh"), new File(dir, "nodir")))
				.getMessage().contains("working directory"));
	}

	@Test
	void versionsCompareByLeadingNumbers() {
		// Versions compare number by number after the leading text, so 2.39.2 is below 2.39.10.
		assertTrue(VersionUtil.compare("git version 2.39.2.windows.1", "2.39.10") < 0);
		assertEquals(0, VersionUtil.compare("2.0", "2"));
		assertTrue(VersionUtil.matches("1.7.2.3", "1.7.2"));
		assertFalse(VersionUtil.matches("1.7.20", "1.7.2"));
		assertTrue(VersionUtil.isUnsupported("2.5.1", new String[] {"1.7", "2.5"}));
		// A null version never counts as at least any version.
		assertFalse(VersionUtil.isAtLeast(null, "1.0"));
		assertTrue(VersionUtil.isOlderThan("1.9.5", "2.0"));
	}
}
