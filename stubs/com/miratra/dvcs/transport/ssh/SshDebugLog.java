// Stands in for the maker's com.miratra.dvcs.transport.ssh library: the stream SSH connection details are logged to (git-ssh.log).
package com.miratra.dvcs.transport.ssh;

import java.io.PrintStream;
import java.time.LocalDateTime;

public final class SshDebugLog {
	private static volatile PrintStream stream;

	private SshDebugLog() {
	}

	/** null turns logging off. */
	public static void setStream(PrintStream stream) {
		SshDebugLog.stream = stream;
	}

	public static void log(String message) {
		PrintStream out = stream;
		if (out != null) {
			out.println(LocalDateTime.now() + " " + message);
			out.flush();
		}
	}
}
