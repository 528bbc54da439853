/*
 * Opens a URL and reports the outcome through a callback; DEFAULT only reports the host name,
 * while the static open hands the URL to Dispatcher.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface UrlOpener
{
    public static final UrlOpener DEFAULT =
        new DefaultUrlOpener();

    void open( @NotNull String url,
               @NotNull UrlOpenCallback callback );

    /** Opens the URL in the system browser. */
    static void open( @NotNull String url )
    {
        Dispatcher.open( url );
    }
}
