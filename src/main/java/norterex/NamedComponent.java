package norterex;

import com.miratra.common.gui.TextAbbreviator;

/**
 * A table column with a heading whose cell texts are shortened by its abbreviator when they do not
 * fit. Subclasses give the text of a row by overriding getValue or getText.
 */
public abstract class NamedComponent
{
    private final String name;
    private TextAbbreviator abbreviator;

    protected NamedComponent( String name )
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    protected void setAbbreviator( TextAbbreviator abbreviator )
    {
        this.abbreviator = abbreviator;
    }

    protected String getValue( Object obj )
    {
        return String.valueOf( obj );
    }

    protected String getText( Object obj )
    {
        return getValue( obj );
    }
}
