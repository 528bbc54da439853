package norterex;

/**
 * The row provider of the file and item lists: rows and parents as LayoutFactory builds them.
 */
final class DefaultRowProvider extends LayoutFactory {
}
