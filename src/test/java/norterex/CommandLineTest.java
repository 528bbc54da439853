/*
 * Runs the program as a second instance in a child JVM, with its settings directory inside the
 * temporary directory. The test holds the instance lock file and writes the port of its own
 * loopback server, so the child forwards its request instead of starting up. Each test compares
 * the request line received, the exit code and the standard error output.
 */
package norterex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardOpenOption.CREATE;
import static java.nio.file.StandardOpenOption.WRITE;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program (unnamed.NorteRex) as a second instance: the test holds the instance lock and
 * plays the running instance, so the request the command line made arrives on its socket.
 */
class CommandLineTest {
	@TempDir
	File dir;
	private int exit;
	private String stderr;

	/** The request line "target\tpath\tanchor" the started program handed over, or null. */
	private String start(String... args) throws Exception {
		File settings = new File(dir, "settings");
		settings.mkdirs();
		work().mkdirs();
		CompletableFuture<String> request;
		// The lock and server stay open for the whole child run; leaving the try closes them only
		// after the child has ended.
		try (FileChannel channel = FileChannel.open(new File(settings, "norterex.lock").toPath(), CREATE, WRITE);
				FileLock lock = channel.lock();
				ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Files.writeString(new File(settings, "norterex.port").toPath(), String.valueOf(server.getLocalPort()));
			// Accepting on another thread keeps waitFor from blocking. The server answers "ok"
			// after reading one line, and returns null on any I/O error.
			request = CompletableFuture.supplyAsync(() -> {
				try (Socket socket = server.accept()) {
					String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8)).readLine();
					socket.getOutputStream().write("ok\n".getBytes(UTF_8));
					return line;
				}
				catch (IOException exc) {
					return null;
				}
			});
			// The child uses the same Java and class path, and its temporary directory is
			// redirected into the test directory.
			List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-cp", System.getProperty("java.class.path"), "-Dnorterex.settingsDir=" + settings,
					"-Dnorterex.exitRunningInstance=false", "-Djava.io.tmpdir=" + dir, "unnamed.NorteRex"));
			command.addAll(List.of(args));
			File err = new File(dir, "stderr");
			// Standard output is discarded; standard error goes to a file that the tests search
			// for warnings.
			Process process = new ProcessBuilder(command).directory(work()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.redirectError(err).start();
			assertTrue(process.waitFor(60, TimeUnit.SECONDS), "program did not end");
			exit = process.exitValue();
			stderr = Files.readString(err.toPath());
		}
		// When the child never connected, closing the server ends the pending accept with an
		// error, so the result is null.
		return request.get(10, TimeUnit.SECONDS);
	}

	private File work() throws IOException {
		// The directory is made canonical so that expected paths match the ones the child resolves
		// against its working directory.
		return new File(dir.getCanonicalFile(), "work");
	}

	@Test
	void secondStartHandsOpenRequestWithAnchorCommitToRunningInstanceAndExitsZero() throws Exception {
		assertEquals("project\t/srv/repo\tabc123", start("--open", "/srv/repo", "--anchor-commit", "abc123"));
		assertEquals(0, exit);
	}

	@Test
	void absoluteCwdIsTheBaseOfRelativePathsAndRelativeCwdIsIgnoredWithWarning() throws Exception {
		assertEquals("log\t/srv/base/sub\t", start("--cwd", "/srv/base", "--log", "sub"));
		// The relative --cwd is ignored, so repo resolves against the child's working directory,
		// work().
		assertEquals("project\t" + new File(work(), "repo") + "\t", start("--cwd", "rel", "repo"));
		assertTrue(stderr.contains("path 'rel' given as argument for option --cwd is not absolute - will be ignored"), stderr);
	}

	@Test
	void loneUrlPassesUnchangedWhileLiteralPercentUOrSeveralArgumentsGiveNoTarget() throws Exception {
		assertEquals("project\thttps://example.com/repo.git\t", start("https://example.com/repo.git"));
		// A literal %u, or more than one bare argument, gives an empty target.
		assertEquals("project\t\t", start("%u"));
		assertEquals("project\t\t", start("one", "two"));
	}

	@Test
	void openWithoutValueFallsBackToCwdElseExitsMinusOne() throws Exception {
		assertEquals("project\t/srv/base\t", start("--cwd", "/srv/base", "--open"));
		assertNull(start("--open"));
		// An exit of -1 is seen by the parent process as 255.
		assertEquals(255, exit);
		assertTrue(stderr.contains("expected directory after the [open] command"), stderr);
	}
}
