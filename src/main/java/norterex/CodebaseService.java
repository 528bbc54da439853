/*
 * Hosting service whose operations are CodebaseHosting clients built from the stored SSL context
 * factory and the certificate policy supplied per call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CodebaseService extends HostingService {

	final SslContextFactory account;

	CodebaseService(String id, String name, String remoteName, ServiceInfo info, ServiceOptions options, SslContextFactory account) {
		super(id, name, remoteName, info, options);

		this.account = account;
	}

	@Override
	protected ServiceOperation createOperation(@NotNull CertificatePolicy certificatePolicy, @NotNull EdtContext progress) {
		// A new client is built on each call; the progress context is not used.
		CodebaseHosting operation = new CodebaseHosting(account, certificatePolicy);
		if (operation == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return operation;
	}
}
