/*
 * Shortens a name that is longer than the allowed width, first into initials plus the full last
 * part and, if that is still too long, into initials alone.
 */
package norterex;

import com.miratra.common.gui.TextAbbreviator;
import java.util.List;

public abstract class AbbreviatedNameComponent extends NamedComponent
{
    protected AbbreviatedNameComponent( String name )
    {
        super( name );

        // The anonymous abbreviator ignores the text style and passes the text and width on to
        // abbreviateName.
        setAbbreviator( new TextAbbreviator()
        {
            @Override
            protected String abbreviate( String name, int maxWidth, int textStyle )
            {
                return abbreviateName( name, maxWidth );
            }
        } );
    }

    private String abbreviateName( String name, int maxWidth )
    {
        if ( maxWidth >= name.length() )
        {
            return name;
        }

        StringBuilder sb = new StringBuilder();

        List<String> parts = TextUtil.split( name, " .", false );
        ListUtil.removeAll( parts, "" );
        ListUtil.removeAll( parts, "." );

        // initials of all leading parts followed by the full last part
        if ( parts.size() > 1 )
        {
            String part;
            // Stops at the last index, which leaves part on the last element so that it is
            // appended whole after the loop.
            for ( int i = 0; ; ++i )
            {
                part = parts.get( i );
                if ( i >= parts.size() - 1 )
                {
                    break;
                }

                sb.append( part.charAt( 0 ) );
                sb.append( ". " );
            }

            sb.append( part );

            // Example: if Alpha Beta Gamma splits into three parts, width 11 gives A. B. Gamma,
            // but width 10 is too short for those 11 characters, so the builder is cleared and the
            // fallback yields ABG.
            if ( sb.length() > maxWidth )
            {
                sb.setLength( 0 );
            }
        }

        // Reached for a single part or an over-long form; one part gives just its first letter,
        // and no parts give an empty string, while charAt(0) cannot fail because empty parts were
        // removed.
        if ( sb.length() == 0 )
        {
            for ( String part : parts )
            {
                sb.append( part.charAt( 0 ) );
            }
        }

        return sb.toString();
    }
}
