// Stands in for the maker's com.miratra.dvcs.transport.ssh library: which SSH client the transport uses.
package com.miratra.dvcs.transport.ssh;

public final class SshClientSettings {
	private final String sshCommand;

	public SshClientSettings(String sshCommand) {
		this.sshCommand = sshCommand;
	}

	public String getSshCommand() {
		return sshCommand;
	}
}
