package norterex;

/** A key of a boolean flag kept in ref settings. */
public interface RefFlag {
}
