package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Paints a square check-box-like marker.
 */
final class MarkerPainter
{
  private MarkerPainter()
  {
  }

  /**
   * Draws a size x size box at x, y; a checked marker gets a check mark inside. A disabled marker is
   * drawn in gray.
   */
  static void paint(int x, int y, int size, boolean checked, boolean enabled, GC gc)
  {
    Color oldForeground = gc.getForeground();
    gc.setForeground(gc.getDevice().getSystemColor(enabled ? SWT.COLOR_WIDGET_FOREGROUND : SWT.COLOR_GRAY));
    gc.drawRectangle(x, y, size - 1, size - 1);
    if (checked)
    {
      int third = size / 3;
      gc.drawPolyline(new int[] { x + third - 1, y + size / 2, x + size / 2 - 1, y + size - third - 1, x + size - third + 1, y + third - 1 });
    }
    gc.setForeground(oldForeground);
  }
}
