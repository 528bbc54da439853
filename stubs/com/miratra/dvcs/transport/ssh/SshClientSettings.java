// Stands in for the maker's com.miratra.dvcs.transport.ssh library: which SSH client the transport uses.
package com.miratra.dvcs.transport.ssh;

public final class SshClientSettings {
	private final boolean systemClient;
	private final String sshCommand;

	public SshClientSettings(boolean systemClient, String sshCommand) {
		this.systemClient = systemClient;
		this.sshCommand = sshCommand;
	}

	public String getSshCommand() {
		return sshCommand;
	}
}
