/*
 * Draws a clickable label on a double-buffered Composite: rotated text, a triangular arrow and a
 * one-pixel bar in arrowColor. The constructor sizes the control from the text extent. It
 * registers a TextArrowListener for mouse, paint and resize events, and a ToolTipUpdater on the
 * action. The listener records a left-button press in pressPoint, and isClick decides on release
 * whether that press performs the action.
 */
package norterex;

import com.miratra.q.gui.GuiUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

final class TextArrowControl
{
  final Control control;
  private final String text;
  private final Color arrowColor;
  /**
   * Set on mouse down, and null for buttons other than the left one; cleared after a release that
   * is not a click.
   */
  Point pressPoint;

  public TextArrowControl(String text, boolean vertical, ActionBase action, NavigationColors navigationOptions, Composite parent)
  {
    this.text = text;
    arrowColor = navigationOptions.getArrowColor();

    control = new Composite(parent, SWT.DOUBLE_BUFFERED);
    GuiUtils.setSizeHint(control, measureLabel());

    TextArrowListener textArrowListener = new TextArrowListener(this, vertical, text, action);
    control.addListener(SWT.MouseDown, textArrowListener);
    control.addListener(SWT.MouseUp, textArrowListener);
    control.addListener(SWT.Paint, textArrowListener);
    control.addListener(SWT.Resize, textArrowListener);

    action.addPropertyListener(new ToolTipUpdater(this, action));
  }

  public Control getControl()
  {
    return control;
  }

  final Point toPoint(Event event)
  {
    // Only button 1 yields a point, so pressing another button clears any earlier press.
    if (event.button != 1)
    {
      return null;
    } else
    {
      return new Point(event.x, event.y);
    }
  }

  final boolean isClick(Event event)
  {
    if (pressPoint == null)
    {
      return false;
    } else if (event.button != 1 || Geometry.distance(pressPoint.x, pressPoint.y, event.x, event.y) > 9)
    {
      return false;
    } else
    {
      Point size = control.getSize();
      return Ranges.contains(0L, event.x, size.x) && Ranges.contains(0L, event.y, size.y);
    }
  }

  private Point measureLabel()
  {
    GC gc = new GC(control);
    gc.setAntialias(1);
    gc.setFont(control.getFont());

    Point textSize = gc.stringExtent(text);
    gc.dispose();
    int arrow = textSize.y;
    int w = textSize.x + 4 + arrow;
    // Narrow and tall: width is arrow+1 and height is label length+2. Example: a 60x12 text extent
    // gives arrow 12, w=60+4+12=76 and a hint of (13, 78).
    return new Point(arrow + 1, w + 2);
  }

  final void drawLabel(boolean vertical, String text, GC gc)
  {
    // Painting with a disposed color would fail in SWT, so nothing is drawn.
    if (arrowColor.isDisposed())
    {
      return;
    }

    Point controlSize = this.control.getSize();
    int descent = gc.getFontMetrics().getDescent();
    Point textSize = gc.stringExtent(text);
    int arrowSize = textSize.y;
    int labelSize = textSize.x + 4 + arrowSize;
    // The bar lies on the right edge when vertical is true and on the left edge otherwise.
    int barX = vertical ? controlSize.x - 1 : 0;
    gc.setBackground(arrowColor);
    gc.fillRectangle(barX, 0, 1, controlSize.y);
    gc.setAntialias(1);
    Transform t = new Transform(gc.getDevice());
    if (vertical)
    {
      // vertical rotates by -90 degrees so the text runs upward; otherwise the frame rotates by 90
      // degrees and shifts right by the text height plus 2.
      t.translate((float) 0, (float) ((controlSize.y - labelSize) / 2 + textSize.x));
      t.rotate(-90.0F);
    } else
    {
      t.translate(textSize.y + 2, (controlSize.y - labelSize) / 2);
      t.rotate(90.0F);
    }

    gc.setTransform(t);
    gc.drawString(text, 0, 0, true);
    gc.setBackground(gc.getForeground());
    // Drawn in the rotated frame, 4 pixels past the text in the foreground color: the triangle's
    // base is arrowSize wide at textSize.y minus descent, and its tip is at y=1.
    int arrowCenterX = textSize.x + 4 + arrowSize / 2;
    int arrowCenterY = 1;
    gc.fillPolygon(
      new int[]{arrowCenterX - arrowSize / 2, textSize.y - descent, arrowCenterX + arrowSize / 2,
        textSize.y - descent, arrowCenterX, arrowCenterY});
    // The transform is reset before disposal because Transform holds a native resource.
    gc.setTransform(null);
    t.dispose();
  }
}
