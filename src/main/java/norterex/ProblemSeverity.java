package norterex;

/** How serious a reported problem or notice is. */
public enum ProblemSeverity {
	INFO, WARNING, ERROR
}
