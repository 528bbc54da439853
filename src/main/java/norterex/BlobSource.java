/*
 * Supplies a blob's content reader and the attributes that steer how it is hashed.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface BlobSource {
    @Nullable
    ContentReader getReader();

    @Nullable
    TextAttribute getTextAttribute();

    boolean shouldCollapseKeywords();
}
