/*
 * Holds only static text: the private constructor blocks instances, and getDescription returns one
 * fixed sentence.
 */
package norterex;

/** Texts of the Authentication preferences page. */
final class AuthenticationTexts {
	private AuthenticationTexts() {
	}

	static String getDescription() {
		return "Passwords you choose to store are kept in the password store, optionally protected by a master password. Credentials that are no longer needed can be removed here.";
	}
}
