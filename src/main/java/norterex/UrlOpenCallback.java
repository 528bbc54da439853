/*
 * Receives the outcome of opening a URL: a host name, possibly null, on success, or a host name
 * and a message on error.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UrlOpenCallback
{
    void onSuccess( @Nullable String hostName );

    void onError( @NotNull String hostName,
                  @NotNull String message );
}
