package norterex;

/** Names of the services the application reaches online. */
public final class ServiceNames {
	private ServiceNames() {
	}

	public static String onlineServices() {
		return "online services (update check, bug reports, hosting providers)";
	}
}
