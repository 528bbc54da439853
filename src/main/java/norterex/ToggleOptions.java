package norterex;

/**
 * The label of a toggle action.
 */
interface ToggleOptions {
    String getText();
}
