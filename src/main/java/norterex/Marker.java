package norterex;

/**
 * Has no members; only its type or identity can carry meaning.
 */
class Marker {

}
