package norterex;

/** Decides how prominently repository problems are shown. */
public interface AlertPolicy extends ProblemKind {
}
