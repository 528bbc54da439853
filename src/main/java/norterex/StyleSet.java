package norterex;

/** The text styles of text components. */
interface StyleSet {
}
