package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Receives the foreground color chosen for a cell.
 */
public interface ColorSink
{
  void accept(Color color);
}
