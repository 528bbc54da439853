package norterex;

import java.util.Set;

/**
 * Lists available content keys and loads root settings for one key.
 */
public interface RootSettingsProvider {

    public abstract Set getKeys();

    public abstract RootSettings loadContent(ContentKey contentkey);

    /** The content of the key, loaded (or made empty) on first use. */
    default RootSettings create(ContentKey contentkey) {
        return loadContent(contentkey);
    }
}
