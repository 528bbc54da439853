// Stands in for the maker's com.miratra.dvcs.transport.ssh library: the user name, password or key and passphrase of an SSH remote.
package com.miratra.dvcs.transport.ssh;

public final class SshCredentials {
	private final String remoteId;
	private final String userName;
	private final String password;
	private final String passphrase;

	public SshCredentials(String remoteId, String userName, String password, String passphrase) {
		this.remoteId = remoteId;
		this.userName = userName;
		this.password = password;
		this.passphrase = passphrase;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getPassphrase() {
		return passphrase;
	}
}
