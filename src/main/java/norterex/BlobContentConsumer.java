/*
 * Callback that receives a content stream and its length, and returns any result.
 */
package norterex;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BlobContentConsumer {
    @Nullable
    Object consume(@NotNull InputStream input, long length);
}
