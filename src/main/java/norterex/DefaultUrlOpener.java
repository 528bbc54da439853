/*
 * Opens nothing: reports the URL's host name to the callback's success method at once, on the
 * calling thread.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class DefaultUrlOpener
    implements UrlOpener
{
    @Override
    public void open( @NotNull String url,
                      @NotNull UrlOpenCallback callback )
    {
        callback.onSuccess( TextUtil.getHostName( url ) );
    }
}
