/*
 * Passes each change to another listener, reporting the stored source rather than the object that
 * fired.
 */
package norterex;

import com.miratra.q.gui.ChangeListener;

class RootsChangeForwarder implements ChangeListener
{
  final ChangeListener listener;
  final RootsSource source;

  RootsChangeForwarder(RootsSource source, ChangeListener listener)
  {
    this.source = source;
    this.listener = listener;
  }

  public void forwardChange(GraphRootsModel model)
  {
    listener.notifyChanged(source);
  }

  @Override
  public void notifyChanged(Object data)
  {
    // The fired data must be a GraphRootsModel, or the cast throws.
    forwardChange((GraphRootsModel)data);
  }
}
