package norterex;

/**
 * A licence file that cannot be read or is not valid.
 */
public class LicenseException extends Exception {
	public LicenseException( String message ) {
		super( message );
	}
}
