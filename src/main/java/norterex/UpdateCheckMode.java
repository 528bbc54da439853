package norterex;

/**
 * Whether NorteRex checks for new versions automatically.
 */
public enum UpdateCheckMode {
	ENABLED, DISABLED
}
