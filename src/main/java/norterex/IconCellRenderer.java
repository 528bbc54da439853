/*
 * Paints a row's icon centered vertically through a delegate renderer, and optionally draws a
 * 16-pixel marker after the icon.
 */
package norterex;

import com.miratra.q.gui.CellRenderer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

class IconCellRenderer implements CellRenderer
{
  final int height;
  final CellRenderer delegate;
  final boolean showMarker;
  final int markerX;
  final boolean markerChecked;
  final NameColumn owner;

  IconCellRenderer(NameColumn column, int height, CellRenderer renderer, boolean showMarker, int markerX, boolean checked)
  {
    this.owner = column;
    this.height = height;
    this.delegate = renderer;
    this.showMarker = showMarker;
    this.markerX = markerX;
    this.markerChecked = checked;
  }

  @Override
  public void paint(int x, int y, int width, @NotNull Event event)
  {
    // Example: a row height of 24 and a renderer height of 16 give top = y + 4; integer division
    // rounds 24 - 17 down to an offset of 3.
    int top = y + (event.height - this.height) / 2;
    GC gc = event.gc;

    this.delegate.paint(x, top, this.delegate.getWidth(), event);

    if (this.showMarker)
    {
      // The marker starts 2 pixels past markerX, which NameColumn sets to the icon width; the 18
      // that getWidth adds covers those 2 pixels plus the 16-pixel marker.
      MarkerPainter.paint(x + this.markerX + 2, top, 16, this.markerChecked, true, gc);
    }
  }

  @Override
  public int getWidth()
  {
    return this.delegate.getWidth() + (this.showMarker ? 18 : 0);
  }

  @Override
  public int getHeight()
  {
    return this.height;
  }
}
