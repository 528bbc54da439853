package norterex;

/**
 * A handle on an open repository, obtained for a token.
 */
public interface Handle {
}
