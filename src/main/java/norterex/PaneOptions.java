package norterex;

/**
 * How a pane's table looks.
 */
final class PaneOptions {
	boolean headerVisible;
	boolean linesVisible;
}
