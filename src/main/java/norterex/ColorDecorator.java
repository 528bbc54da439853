/*
 * Wraps another ColorProvider. The plain getColor lookups go to the wrapped provider and fail with
 * IllegalStateException when it returns null. Cell painting and the key, focus and selection
 * lookup instead pick from this class's own palette, using the key tests that subclasses supply.
 * init must run before paintCell, that lookup or dispose, because it creates the palette and
 * fetches the selection color. init also hands the display to the delegate, and dispose releases
 * both the delegate and the palette.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public abstract class ColorDecorator implements ColorProvider
{
  /**
   * The wrapped provider; it is never null, because the constructor rejects null.
   */
  private final ColorProvider delegate;
  /**
   * Created in init and null until then; dispose releases it.
   */
  private ColorPalette colorScheme;
  /**
   * SWT system color with the id 27, fetched from the display in init. It belongs to the display,
   * so dispose leaves it alone.
   */
  private Color selectedColor;

  protected abstract boolean isHighlightedPair(Object key1, Object key2);

  protected abstract boolean isRelatedPair(Object key1, Object key2);

  protected abstract boolean isBaseRoot(Object key);

  protected abstract boolean isExtendedRoot(Object key);

  protected ColorDecorator(ColorProvider delegate)
  {
    if (delegate == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.delegate = delegate;
  }


  @Override
  public void init(Display display)
  {
    if (display == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The delegate is initialised first, so it is ready before this decorator builds its own
    // palette.
    delegate.init(display);
    colorScheme = new ColorPalette(display);
    selectedColor = display.getSystemColor(27);
  }


  @Override
  public void dispose()
  {
    delegate.dispose();
    colorScheme.dispose();
  }


  @Override
  public void paintCell(CellState info, List visibleItems, boolean rowSelected, boolean dominatingFocus, ColorSink sink)
  {
    // Without dominating focus every cell gets the default color, whatever its key or selection.
    // With focus, a highlighted or related key/row pair gets the highlight color. Only the
    // remaining cells show the selection color, and only when their row is selected.
    if (!dominatingFocus)
    {
      sink.accept(colorScheme.getDefaultColor());
    }
    else if (isHighlightedPair(info.getKey(), info.getRow()))
    {
      sink.accept(colorScheme.getHighlightColor());
    }
    else if (isRelatedPair(info.getKey(), info.getRow()))
    {
      sink.accept(colorScheme.getHighlightColor());
    }
    else
    {
      sink.accept(rowSelected ? selectedColor : colorScheme.getDefaultColor());
    }
  }


  @Override
  public Color getColor(Object key, CommitLabelPart source, boolean selected)
  {
    if (key == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (source == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // Only argument checks and a non-null check on the result are added here; the delegate picks
    // the color.
    Color result = delegate.getColor(key, source, selected);
    if (result == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }


  @Override
  public final Color getColor(Object key, boolean selected)
  {
    if (key == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Color result = delegate.getColor(key, selected);
    if (result == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }


  @Override
  public final Color getColor(Object key, boolean hasFocus, boolean selected)
  {
    if (key == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Same order of tests as paintCell, but on the key alone: no focus gives the default color,
    // and a base or extended root gives the highlight color. Otherwise the selection flag decides.
    // Example: hasFocus true, a key that is no root and selected true give selectedColor.
    if (!hasFocus)
    {
      Color color = colorScheme.getDefaultColor();
      if (color == null)
      {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return color;
    }
    else if (isBaseRoot(key))
    {
      Color color = colorScheme.getHighlightColor();
      if (color == null)
      {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return color;
    }
    else if (isExtendedRoot(key))
    {
      Color color = colorScheme.getHighlightColor();
      if (color == null)
      {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return color;
    }
    else
    {
      Color color = selected ? selectedColor : colorScheme.getDefaultColor();
      if (color == null)
      {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return color;
    }
  }


  @Override
  public final Color getColor(boolean selected)
  {
    Color result = delegate.getColor(selected);
    if (result == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }


  @Override
  public Color getColor()
  {
    Color result = delegate.getColor();
    if (result == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }


  @Override
  public Color getCustomColor(Object key, boolean selected)
  {
    if (key == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Returns null for every non-null key; unlike the getColor variants, it does not ask the
    // delegate.
    return null;
  }
}
