package norterex;

/**
 * The named colours of the display, as ColorResolver looks them up.
 */
public final class ColorResources extends ColorResolver {
}
