package norterex;

/**
 * The window a connection test asks the user in (passwords, certificates, one-time codes).
 */
public interface ConnectionHandler {
	EdtContext getContext();
}
