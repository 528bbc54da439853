package norterex;

/**
 * How a submodule's checkout compares with what its superproject records.
 */
public enum SubmoduleState {
	OK,
	URL_MISMATCH,
	SWITCHED,
	NOT_INITIALIZED,
	NO_HEAD,
	UNKNOWN
}
