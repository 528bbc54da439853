/*
 * Commit message area of a dialog: a message editor, a warning icon and a button offering insert
 * actions that subclasses supply. One of the createControl methods must run first. It builds the
 * widgets and assigns the editor, button and action list that every other method here uses, so
 * calling those methods earlier hits unset fields. Validation reads getValidationMessage through a
 * CommitMessageValidator. setMessage marks the message as changed, while setDefaultMessage only
 * fills an empty field.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.miratra.common.gui.DropDownButton;
import com.miratra.common.gui.MenuBuilder;
import com.miratra.common.gui.Widgets;

public abstract class CommitMessagePanel {
	
	private final Project project;
	
	private final EdtContext context;
	
	/**
	 * Replaced by each buildControl call, along with actionButton and actions.
	 */
	private CommitMessageEditor messageField;
	
	private Button actionButton;
	
	/**
	 * Result of createActions. It may hold null entries, which become menu separators and are
	 * skipped on dispose.
	 */
	private List actions;
	/**
	 * Chooses the validation text when no message is stored.
	 */
	boolean amending;
	/**
	 * Becomes true on every setMessage, including the one made by setDefaultMessage, and is
	 * reported by isMessageChanged.
	 */
	boolean messageChanged;

	protected abstract boolean isCommitAllowed();

	/**
	 * Builds the insert actions offered by the panel's button. Strings added to the warnings list
	 * are shown in the warning icon's tooltip, and the icon is visible only if at least one is
	 * added.
	 */
	protected abstract List<TextInsertAction> createActions(CommitMessagePanel panel, List<String> warnings);

	protected CommitMessagePanel(final Project project, final EdtContext context) {
		super();
		if (project == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		this.project = project;
		this.context = context;
	}
	
	/**
	 * Null means valid. With no message stored, returns the prompt text when amending and ""
	 * otherwise, and CommitMessageValidator turns either into a ValidationException.
	 */
	public String getValidationMessage() {
		if (this.getMessage() != null) {
			return null;
		} else {
			return this.amending ? "Enter a commit message describing (the reason for) the commit." : "";
		}
	}
	
	public final Control createControlWithValidation(final DialogBase.Validator validation, final Composite parent) {
		if (validation == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// Builds without amend info and without the extra gap row above the header.
		final Control control = this.buildControl((AmendInfo)null, false, parent);
		// Added after buildControl because the validator is attached to the editor that call
		// creates.
		validation.addValidator(this.messageField, new CommitMessageValidator(this));

		if (control == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return control;
		}
	}
	
	public final Control createControl(final AmendInfo amendInfo, final Composite parent) {
		if (amendInfo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// Unlike the other builders, this one sets the amend info and adds a gap row above the
		// header.
		final Control control = this.buildControl(amendInfo, true, parent);
		if (control == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return control;
		}
	}
	
	/** Builds the panel without amend info, for a dialog (opened over the given owner) that edits an existing message. */
	public final Control createControl(final Object owner, final Composite parent) {
		return this.buildControl((AmendInfo) null, false, parent);
	}

	/** Validates the message field on each check of the dialog. */
	public final void setValidator(final DialogBase.Validator validation) {
		// Needs a built control, because messageField is only set by buildControl.
		validation.addValidator(this.messageField, new CommitMessageValidator(this));
	}

	public final void setText(final String text) {
		this.setMessage(text);
	}

	/** The text as entered, empty rather than null. */
	public final String getText() {
		return this.messageField.getTextWidget().getText();
	}

	public final void addModifyListener(final EditorListener listener) {
		this.messageField.addChangeListener(listener);
	}

	public final void attachButton(final ControlGroup group) {
		if (group == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.messageField.register(group);
		group.add(this.actionButton);
	}
	
	public final void addChangeListener(final EditorListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The listener is wrapped in a DirtyFlaggingListener bound to this panel before it is
		// added, unlike addModifyListener, which adds it unwrapped.
		this.messageField.addChangeListener(new DirtyFlaggingListener(this, listener));
	}
	
	public final void setControlsEnabled(final boolean enabled) {
		this.actionButton.setEnabled(enabled);
		this.messageField.setEnabled(enabled);
	}
	
	public String getMessage() {
		return this.messageField.getMessage();
	}
	
	public final void setMessage(final String message) {
		this.messageField.setMessage(message);
		this.messageChanged = true;
	}
	
	public final void setDefaultMessage(final String message) {
		if (message == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// An existing message is kept, so a default never overwrites text that is already there.
		if (this.getMessage() != null) {
			return;
		}

		this.setMessage(message);
		// Refreshes the editor after the default message is stored.
		this.updateDisplay();
	}
	
	/**
	 * Like setDefaultMessage, but null (no message stored yet) leaves the field as it is.
	 */
	public final void setInitialMessage(final String message) {
		if (message != null) {
			this.setDefaultMessage(message);
		}
	}

	protected void installCaretListener(final CommitMessageEditor editor) {
		// Called by buildControl right after the editor is created, so overrides can install a
		// different listener.
		editor.getTextWidget().addCaretListener(new CaretResetListener(this));
	}
	
	public final void updateDisplay() {
		this.messageField.refresh();
	}
	
	StyledText getTextWidget() {
		return this.messageField.getTextWidget();
	}
	
	boolean isMessageChanged() {
		return this.messageChanged;
	}

	/**
	 * Null entries are skipped. The list itself is kept after disposal.
	 */
	public void disposeActions() {
		if (this.actions != null) {
			final Iterator iterator = this.actions.iterator();

			while (true) {
				if (!iterator.hasNext()) {

					break;
				}

				final TextInsertAction action = (TextInsertAction) iterator.next();
				if (action == null) {
					continue;
				}
				action.dispose();
			}
		}

	}
	
	private Control buildControl(final AmendInfo amendInfo, final boolean extraTopRow, final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		final Composite panel = Widgets.createComposite(parent);
		// A fresh editor on every build, titled "Commit Message", placed in a new composite under
		// the parent.
		this.messageField = new CommitMessageEditor("Commit Message", true, 300, this.project, this.context, panel);
		this.installCaretListener(this.messageField);
		if (amendInfo != null) {
			this.messageField.setAmendInfo(amendInfo);
		}

		// Filled by createActions and turned into the warning icon's tooltip below.
		final ArrayList warnings = new ArrayList();
		this.actions = this.createActions(this, warnings);
		// No actions gives a plain disabled button, one action gives a button for that action, and
		// several give a "Select" drop-down menu.
		if (this.actions.size() == 0) {
			this.actionButton = new Button(panel, 0);
			this.actionButton.setEnabled(false);
		} else if (this.actions.size() == 1) {
			this.actionButton = ActionButtons.create((ActionBase) this.actions.get(0), panel);
		} else {
			// several actions: offer them through a drop-down menu, null entries become separators
			final DropDownButton selectButton = new DropDownButton("Select");
			final MenuBuilder menuBuilder = new MenuBuilder(false, panel.getShell());

			for (Iterator iterator = this.actions.iterator(); iterator.hasNext(); ) {
				final TextInsertAction action = (TextInsertAction) iterator.next();
				if (action == null) {
					menuBuilder.addSeparator();
				} else {
					menuBuilder.add(action);
				}
			}

			selectButton.setMenu(menuBuilder.build());
			this.actionButton = selectButton.create(panel);
		}

		// With an empty warnings list the icon is hidden and its tooltip becomes "".
		final Label warningLabel = Widgets.createImageLabel(Icons.warning(), panel);
		warningLabel.setVisible(warnings.size() > 0);
		final StringBuilder tooltip = new StringBuilder();

		for (Iterator iterator = warnings.iterator(); iterator.hasNext(); ) {
			final String warning = (String) iterator.next();
			tooltip.append(warning);
			tooltip.append("\n");
		}

		// Each warning is followed by a newline and the result is trimmed, so ["a", "b"] gives
		// "a\nb" with no trailing newline.
		warningLabel.setToolTipText(tooltip.toString().trim());
		// Columns: 0 header, 1 fill, 2 warning icon, 3 gap, 4 button. The indices used in the add
		// calls below depend on this order.
		final TaskRunnerHandle grid = TaskRunnerHandle.create(panel);
		grid.addColumn();
		grid.addFillColumn();
		grid.addColumn();
		grid.gapColumn();
		grid.addColumn();
		if (extraTopRow) {
			grid.addGapRow();
		}

		final int row = grid.addRow();
		// Header row: header at column 0, warning icon at column 2, action button at column 4.
		grid.add(this.messageField.getHeader(), row, 0, 1, 1, false, true, true, true);
		grid.add(warningLabel, row, 2, 1, 1, false, true, false, true);
		grid.add(this.actionButton, row, 4, 1, 1, false, true, false, true);
		grid.addGapRow();
		// The text widget takes the filling row below a gap row and spans all five columns.
		grid.add(this.messageField.getTextWidget(), grid.fillRow(), 0, 1, 5);
		return panel;
	}
}
