/*
 * Package-private class with only a no-argument constructor and no state.
 */
package norterex;

class EmptyMarker {
    EmptyMarker() {
    }
}
