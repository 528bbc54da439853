package norterex;

/** The default text settings of text components. */
interface TextDefaults {
}
