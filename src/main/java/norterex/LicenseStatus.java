package norterex;

public enum LicenseStatus {
	VALID, MISSING, EXPIRED, INVALID;

	public boolean requiresLicense() {
		return this != VALID;
	}
}
