package norterex;

/**
 * Is handed to a rebase operation started from a rebase prompt (continue, skip or abort); the
 * prompts only pass it on.
 */
public interface RebaseListener {
}
