package norterex;

/**
 * The texts and settings of a toggle action.
 */
interface ToggleOptions {
}
