package norterex;

/**
 * An entry of the repository registry that a window shows; a new registration in the same place reuses it.
 */
public interface RegistryEntry {
}
