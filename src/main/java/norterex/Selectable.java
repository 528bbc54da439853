package norterex;

/**
 * Something that a selection-dependent action may apply to.
 */
interface Selectable {
}
