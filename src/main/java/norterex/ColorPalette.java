package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The default and highlight colors of a decorated table, created for one display.
 */
final class ColorPalette
{
  private final Color defaultColor;
  private final Color highlightColor;

  ColorPalette(Display display)
  {
    defaultColor = new Color(display, display.getSystemColor(SWT.COLOR_LIST_FOREGROUND).getRGB());
    highlightColor = new Color(display, 0, 64, 192);
  }

  Color getDefaultColor()
  {
    return defaultColor;
  }

  Color getHighlightColor()
  {
    return highlightColor;
  }

  void dispose()
  {
    defaultColor.dispose();
    highlightColor.dispose();
  }
}
