/*
 * Routes the SWT events of one TextArrowControl. Mouse down records the press. Mouse up performs
 * the action on a click, or clears the press otherwise. Paint draws the label, and resize forces a
 * redraw.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TextArrowListener implements Listener
{
  final boolean vertical;
  final String text;
  final ActionBase action;
  final TextArrowControl owner;

  TextArrowListener(TextArrowControl owner, boolean vertical, String text, ActionBase action)
  {
    this.owner = owner;
    this.vertical = vertical;
    this.text = text;
    this.action = action;
  }

  @Override
  public void handleEvent(Event event)
  {
    switch (event.type)
    {
      case SWT.MouseDown:
        owner.pressPoint = owner.toPoint(event);
        break;
      case SWT.MouseUp:
        if (!owner.isClick(event))
        {
          owner.pressPoint = null;
        } else
        {
          action.perform();
        }
        break;
      case SWT.Paint:
        owner.drawLabel(vertical, text, event.gc);
        break;
      case SWT.Resize:
        // drawLabel lays everything out from the current control size, so a resize repaints the
        // whole control.
        owner.control.redraw();
    }

  }
}
