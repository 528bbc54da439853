package norterex;

/**
 * How a git process ended, as reported to its session.
 */
public enum ExecutionStatus {
    success, failure_authentication, failure_other
}
