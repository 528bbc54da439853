/*
 * Outcome of a licence check; every value except VALID means a licence is needed.
 */
package norterex;

public enum LicenseStatus implements CreationContext {
	VALID, MISSING, EXPIRED, INVALID;

	public boolean requiresLicense() {
		return this != VALID;
	}
}
