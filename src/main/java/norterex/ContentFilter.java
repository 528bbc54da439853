package norterex;

/**
 * A filter the content of one side of a comparison is shown through.
 */
public interface ContentFilter {
}
