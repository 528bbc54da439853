package norterex;

/**
 * The current entry of a standalone window.
 */
public interface StandaloneEntryProvider extends EntryProvider {
}
