package norterex;

public enum DiagnosticsLevel {
	/** Only counts. */
	BRIEF,
	/** Every entry. */
	DETAILED
}
