package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A hosting service: its id, names, prompts and options, and the operations on its API.
 */
public abstract class HostingService {
	private final String id;
	private final String name;
	private final String remoteName;
	private final ServiceInfo info;

	protected HostingService(String id, String name, String remoteName, ServiceInfo info, ServiceOptions options) {
		this.id = id;
		this.name = name;
		this.remoteName = remoteName;
		this.info = info;
	}

	protected abstract ServiceOperation createOperation(@NotNull CertificatePolicy certificatePolicy, @NotNull EdtContext progress);

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The name of what the service's remotes stand for, e.g. "Project". */
	public String getRemoteName() {
		return remoteName;
	}

	public ServiceInfo getInfo() {
		return info;
	}

	public ServiceOperation open(@NotNull CertificatePolicy certificatePolicy, @NotNull EdtContext progress) {
		return createOperation(certificatePolicy, progress);
	}
}
