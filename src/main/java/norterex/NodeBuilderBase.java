package norterex;

/**
 * Base of the builders that fill commit nodes.
 */
public abstract class NodeBuilderBase {
}
