package norterex;

/** The view a no-refs message is shown for. */
interface RefListHost {
}
