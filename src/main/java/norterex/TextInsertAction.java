/*
 * Base for actions that insert text into the commit message panel. execute runs prepare and then
 * performAction with insertText as the sink, and consume feeds a value to the same method.
 * insertText writes at the selection or over the whole message, then selects what was written and
 * focuses the widget; the action counts as enabled only while the panel allows a commit.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

public abstract class TextInsertAction extends ActionBase implements ValueConsumer {

  public static final String SELECT_FROM_LOG = new String("Select from Log");

  private final CommitMessagePanel editor;

  protected TextInsertAction(final String acceleratorText, final CommitMessagePanel editor) {
    super();
    if (acceleratorText == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
          "0"
      }));
    }
    if (editor == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
          "1"
      }));
    }
    this.editor = editor;
    setName(acceleratorText);
    updateEnabled();
  }

  protected abstract void performAction(final TextConsumer selector);

  protected abstract void prepare();

  /** Called when the message panel goes away; the action stays off from then on. */
  public void dispose() {
    setEnabled(false);
  }

  @Override
  protected final boolean isEnabled() {
    return super.isEnabled() && this.editor.isCommitAllowed();
  }

  @Override
  protected final void execute() {
    // e.g. the JIRA login before the issues are read
    prepare();
    // Passes insertText as the TextConsumer, so each value the subclass produces lands in the
    // message.
    performAction(this::insertText);
  }

  public final void insertText(String text) {
    if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
          "0"
      }));
    }

    final StyledText textWidget = this.editor.getTextWidget();
    final Point sel = textWidget.getSelection();
    final int n = textWidget.getCharCount();

    // With no selection, a message still flagged as replaceable is overwritten completely
    if (this.editor.isMessageChanged() && sel.x == sel.y) {
      sel.x = 0;
      sel.y = n;
      textWidget.setText(text);
    }
    else {
      textWidget.insert(text);
    }

    final int nAfter = textWidget.getCharCount();
    // The selection end shifts by the change in length. With the caret at 5 in 10 characters,
    // inserting "abc" gives 13 characters and selects 5 to 8; after the full replace with "abc",
    // the range is 0 to 10+3-10, that is 0 to 3.
    textWidget.setSelection(sel.x, sel.y + nAfter - n);
    textWidget.setFocus();
  }

  @Override
  public void consume(final Object selector) {
    if (selector == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
          "0"
      }));
    }
    // A value that is not a String fails the cast with ClassCastException.
    this.insertText((String) selector);
  }
}
