package norterex;

/**
 * Loading or verifying an executable failed; the detail tells why.
 */
public class LoadException extends Exception {
	private final Object detail;

	public LoadException(String message, Object detail) {
		super(message);
		this.detail = detail;
	}

	public Object getDetail() {
		return detail;
	}
}
