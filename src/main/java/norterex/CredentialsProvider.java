package norterex;

/** Gives access to the password store the provided credentials are kept in. */
public interface CredentialsProvider {
	PasswordStore getCredentialsStore();
}
