package norterex;

/**
 * Marker parameter type of the package-visible constructors of the attribute nodes.
 */
class AccessMarker {
}
