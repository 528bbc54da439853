package norterex;

/** Chooses the credentials a list shows. */
public interface CredentialFilter {
	boolean accept(CredentialEntry entry);

	static CredentialFilter all() {
		return entry -> true;
	}
}
