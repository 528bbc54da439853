// Stands in for the maker's com.miratra.dvcs.transport.ssh library: authentication left to the system's SSH client.
package com.miratra.dvcs.transport.ssh;

public class SystemSshAuthenticator {
	private final String sshCommand;

	/** sshCommand is the system SSH executable, e.g. "ssh". */
	public SystemSshAuthenticator(String sshCommand) {
		this.sshCommand = sshCommand;
	}

	public String getSshCommand() {
		return sshCommand;
	}
}
