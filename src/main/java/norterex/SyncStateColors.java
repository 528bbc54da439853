package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Provides access to named graphical colors.
 */
public final class SyncStateColors extends GraphColorsBase
{
    /**
     * Creates a new <code>SyncStateColors</code> instance.
     * @param display the SWT display.
     * @exception IllegalArgumentException if display is <code>null</code>.
     */
    public SyncStateColors(@NotNull Display display)
    {
        super(display);
    }

    /**
     * The color of a pushable dot.
     */
    public Color getPushableColor()
    {
        // This color has no fallback key.
        return ColorResolver.getColor("graph.dot.pushable", display);
    }

    /**
     * The color of an anchor dot.
     */
    public Color getAnchorColor()
    {
        return ColorResolver.getColor("graph.dot.anchor", display);
    }

    /**
     * The color of everything which is in both local and remote.
     */
    public Color getCommonConnectorColor()
    {
        return ColorResolver.getColor("graph.connector.common", display);
    }

    /**
     * The color of everything which is only in local.
     */
    public Color getAheadConnectorColor()
    {
        return ColorResolver.getColor("graph.connector.ahead", display);
    }

    /**
     * The color of everything which is only in remote.
     */
    public Color getBehindConnectorColor()
    {
        return ColorResolver.getColor("graph.connector.behind", display);
    }

    /**
     * The color of everything which is neither in local nor in remote.
     */
    public Color getAuxiliaryConnectorColor()
    {
        return ColorResolver.getColor("graph.connector.auxiliary", display);
    }

    /**
     * The color of everything which is in both local and remote.
     */
    public Color getCommonDotColor()
    {
        // When "graph.dot.common" is not set, the generic "graph.dot" color is used. The ahead,
        // behind and auxiliary dot colors follow the same rule.
        final Color result = ColorResolver.findColor("graph.dot.common", display);
        if (result != null)
        {
            return result;
        }

        return ColorResolver.getColor("graph.dot", display);
    }

    /**
     * The color of everything which is only in local.
     */
    public Color getAheadDotColor()
    {
        // Falls back to "graph.dot".
        final Color result = ColorResolver.findColor("graph.dot.ahead", display);
        if (result != null)
        {
            return result;
        }

        return ColorResolver.getColor("graph.dot", display);
    }

    /**
     * The color of everything which is only in remote.
     */
    public Color getBehindDotColor()
    {
        // Falls back to "graph.dot".
        final Color result = ColorResolver.findColor("graph.dot.behind", display);
        if (result != null)
        {
            return result;
        }

        return ColorResolver.getColor("graph.dot", display);
    }

    /**
     * The color of an incoming dot.
     */
    public Color getIncomingDotColor()
    {
        // Unlike the other dot colors, there is no fallback to "graph.dot".
        return ColorResolver.getColor("graph.dot.incoming", display);
    }

    /**
     * The color of everything which is neither in local nor in remote.
     */
    public Color getAuxiliaryDotColor()
    {
        // Falls back to "graph.dot".
        final Color result = ColorResolver.findColor("graph.dot.auxiliary", display);
        if (result != null)
        {
            return result;
        }

        return ColorResolver.getColor("graph.dot", display);
    }

    /**
     * The color of the merge text in the log.
     */
    public Color getMergeTextColor()
    {
        // Uses findColor without a fallback, so the result may be null and callers must handle
        // that.
        return ColorResolver.findColor("graph.merge.text", display);
    }
}
