package norterex;

/**
 * What kind of setup error is reported.
 */
public enum ErrorKind {
	EXECUTABLE
}
