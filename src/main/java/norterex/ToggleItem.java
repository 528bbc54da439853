package norterex;

/**
 * A selected item that a toggle action applies to.
 */
interface ToggleItem extends Selectable {
}
