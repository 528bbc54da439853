package norterex;

/** The colour theme of text components. */
interface Theme {
}
