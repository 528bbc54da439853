package norterex;

/**
 * A row of the output view: a group or an entry.
 */
interface OutputNode {
}
