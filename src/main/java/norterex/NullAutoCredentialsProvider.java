/*
 * Never supplies credentials, so callers go on as if no generated login existed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NullAutoCredentialsProvider implements AutoCredentialsProvider
{
    @Override
    @Nullable
    public GeneratedCredentials findCredentials( @NotNull String url )
    {
        return null;
    }
}
