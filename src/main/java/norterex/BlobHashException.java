package norterex;

/**
 * Hashing a blob failed because its content did not match its announced length.
 */
public class BlobHashException extends IllegalStateException {
	public BlobHashException(String message) {
		super(message);
	}
}
