package norterex;

import java.util.Set;

/**
 * Lists available content keys and loads root settings for one key.
 */
public interface ContentSource2 {

    public abstract Set getKeys();

    public abstract RootSettings loadContent(ContentKey contentkey);
}
