/*
 * Keeps the control's tooltip in step with the action: a ToolTip or Keystroke property change
 * copies action.getToolTip() onto the control.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ToolTipUpdater implements ActionPropertyListener
{
  final ActionBase action;
  final TextArrowControl owner;

  ToolTipUpdater(TextArrowControl owner, ActionBase action)
  {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public void onSettingChanged(@NotNull String support)
  {
    if (support.equals("ToolTip") || support.equals("Keystroke"))
    {
      owner.control.setToolTipText(action.getToolTip());
    }
  }
}
