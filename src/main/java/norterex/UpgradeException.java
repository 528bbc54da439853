package norterex;

/**
 * Taking over the settings of a previous version failed.
 */
public class UpgradeException extends Exception {
	private final String details;

	public UpgradeException(String message, String details) {
		super(message);
		this.details = details;
	}

	public String getDetails() {
		return details;
	}
}
