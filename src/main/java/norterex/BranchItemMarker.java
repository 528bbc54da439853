/*
 * Empty type that the detail renderers' package constructors take as an ignored extra parameter.
 */
package norterex;

class BranchItemMarker {
}
