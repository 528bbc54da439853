package norterex;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

import com.miratra.common.gui.DetailsPanel;
import com.miratra.common.gui.MenuBuilder;
import com.miratra.common.gui.StyledTextWriter;
import com.miratra.common.gui.TextStyle;
import com.miratra.common.gui.ViewContext;
import com.miratra.common.gui.ViewParent;
import com.miratra.q.gui.ClipboardUtil;
import com.miratra.q.gui.Tab;
import com.miratra.q.gui.TabGroup;

/**
 * Shows one row's body and details as styled text with links in a details view. A click on a
 * link goes to handleLink: "norterex://selectCommit?SHA" selects that commit, "norterex://copyCommit?SHA"
 * copies, any other link opens in the browser. Subclasses describe, write and copy their rows.
 */
public abstract class RowRenderer {
	private static final String SELECT_LINK = "norterex://selectCommit?";
	private static final String COPY_LINK = "norterex://copyCommit?";

	/** The context of the dialogs the renderer shows. */
	protected final EdtContext window;
	private RowItem shown;
	private DetailsPanel panel;
	private StyledTextWriter content;

	protected RowRenderer(RenderContext context, GitSettings gitSettings, SettingsHolder settings, EdtContext window) {
		this.window = window;
	}

	protected abstract void selectFromText(String text);

	protected abstract String describeRow(RowItem item);

	protected abstract void writeRowBody(RowItem item, StyledTextWriter rc);

	protected abstract void writeRowDetails(RowItem item, StyledTextWriter rc);

	protected abstract void copyRow(RowItem item);

	/** The details view as a tab of the group. */
	public Tab createTab(TabGroup group, CommitLayoutPanel layoutPanel) {
		return new Tab("details", "Details", group) {
			@Override
			public Control createControl(Composite parent) {
				return createView("details", null, () -> parent, null).getControl();
			}
		};
	}

	/** Creates the details view in the parent; its links go to handleLink, linkTooltip and addLinkMenu. */
	protected DetailsPanel createView(String id, Image icon, ViewParent parent, ViewContext viewContext) {
		panel = new DetailsPanel(parent.getComposite());
		final StyledText text = (StyledText)panel.getControl();
		text.setData("id", id);
		text.addListener(SWT.MouseUp, e -> {
			String link = linkAt(text, e.x, e.y);
			if (link != null && e.button == 1) {
				handleLink(link);
			}
		});
		text.addListener(SWT.MouseMove, e -> {
			String link = linkAt(text, e.x, e.y);
			text.setToolTipText(link != null ? linkTooltip(link) : null);
		});
		text.addListener(SWT.MenuDetect, e -> {
			org.eclipse.swt.graphics.Point point = text.toControl(e.x, e.y);
			String link = linkAt(text, point.x, point.y);
			if (link == null) {
				return;
			}
			Menu menu = new Menu(text);
			menu.addListener(SWT.Hide, ev -> text.getDisplay().asyncExec(() -> menu.dispose()));
			addLinkMenu(link, new MenuBuilder(menu), text);
			menu.setLocation(e.x, e.y);
			menu.setVisible(true);
		});
		return panel;
	}

	/** Shows the row (null: nothing); force writes it again even when the view shows it already. */
	public void show(RowItem item, boolean force) {
		shown = item;
		if (panel == null || panel.getControl().isDisposed()) {
			return;
		}
		StyledTextWriter rc = new StyledTextWriter();
		if (item != null) {
			writeRowBody(item, rc);
			rc.appendLineBreaks(2);
			writeRowDetails(item, rc);
		}
		if (force || content == null || !content.getText().equals(rc.getText())) {
			content = rc;
			panel.setText(rc);
		}
	}

	/** Writes the shown row again, e.g. after its data changed. */
	public void refresh() {
		show(shown, true);
	}

	public void handleLink(String link) {
		String selectText = ViewLink(link);
		if (selectText != null) {
			selectFromText(selectText);
		} else if (link.startsWith(COPY_LINK)) {
			ClipboardUtil.copyText(link.substring(COPY_LINK.length()), window.getShell().getDisplay());
		} else {
			Program.launch(link);
		}
	}

	public String linkTooltip(String link) {
		return link.startsWith(COPY_LINK) ? "Copy " + link.substring(COPY_LINK.length()) : link;
	}

	public void addLinkMenu(String link, MenuBuilder popUpMenu, Control parent) {
		final String target = link.startsWith(COPY_LINK) ? link.substring(COPY_LINK.length()) : link;
		popUpMenu.add(new ActionBase("Copy Link") {
			@Override
			protected void perform() {
				ClipboardUtil.copyText(target, parent.getDisplay());
			}
		});
	}

	/** The text of a select link, null for other links. */
	protected String ViewLink(String link) {
		return link.startsWith(SELECT_LINK) ? link.substring(SELECT_LINK.length()) : null;
	}

	protected void copyToClipboard(Commit commit) {
		ClipboardUtil.copyText(commit.getSha(), window.getShell().getDisplay());
	}

	protected String formatDate(Date date) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
	}

	/** The person's name, then the date if given. */
	protected void writePerson(String name, Commit commit, Date date, StyledTextWriter rc) {
		writePerson(name, (String)null, date, rc);
	}

	/** The person's name and e-mail (as mail link), then the date if given. */
	protected void writePerson(String name, String email, Date date, StyledTextWriter rc) {
		rc.append(name != null ? name : "");
		if (email != null && !email.isEmpty()) {
			rc.append(" <");
			rc.appendLink(email, "mailto:" + email);
			rc.append(">");
		}
		if (date != null) {
			rc.appendStyled(", " + formatDate(date), new TextStyle(16));
		}
	}

	private String linkAt(StyledText text, int x, int y) {
		if (content == null) {
			return null;
		}
		int offset = text.getOffsetAtPoint(new org.eclipse.swt.graphics.Point(x, y));
		return offset >= 0 ? content.getLinkAt(offset) : null;
	}
}
