package norterex;

/** The fonts of text components. */
interface FontSet {
}
