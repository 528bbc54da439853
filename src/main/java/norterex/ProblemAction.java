package norterex;

/** What a problem offers the user to do about it. */
public interface ProblemAction {
}
