package norterex;

/**
 * What HEAD points to in a branch view: a branch, a detached commit or nothing yet.
 */
public interface HeadState {
}
