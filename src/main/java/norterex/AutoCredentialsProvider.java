/*
 * Supplies generated credentials for a URL, or null when none apply; NONE never supplies any.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AutoCredentialsProvider
{
    public static final AutoCredentialsProvider NONE = new NullAutoCredentialsProvider();

    @Nullable
    GeneratedCredentials findCredentials( @NotNull String url );
}
