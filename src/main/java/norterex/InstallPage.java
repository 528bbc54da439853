package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Setup page choosing the licence type: evaluate the product or use a licence. The choice is
 * confirmed through confirmOutdated or warnOutdated, which subclasses may guard.
 */
class InstallPage extends ConfigPage {
	private final String productName;
	private final InstallOptions options;
	private Button evaluate;
	private Runnable next;

	InstallPage(@NotNull String title, @NotNull String productName, @NotNull Context context, @NotNull AppLocations locations, @NotNull EdtContext edt,
	            int style, @NotNull LicenseTexts texts, @Nullable File licenseFile, @NotNull InstallOptions options) {
		super(title, context);
		this.productName = productName;
		this.options = options;
	}

	public @NotNull Context getContext() {
		return getController();
	}

	@Override
	public String getDescription() {
		return "Please choose how you want to use " + productName + " " + AppInfo2.getInstance().getVersion() + ".";
	}

	@Override
	public @NotNull Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		evaluate = new Button(composite, SWT.RADIO);
		evaluate.setText("Evaluate " + productName);
		evaluate.setSelection(true);
		Button license = new Button(composite, SWT.RADIO);
		license.setText("I have a license");
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addFillColumn();
		layout.add(evaluate, layout.currentRow(), 0);
		layout.add(license, layout.nextRow(), 0);
		return composite;
	}

	@Override
	protected void verify(@NotNull Runnable next) {
		this.next = next;
		if (evaluate.getSelection()) {
			confirmOutdated();
		}
		else {
			warnOutdated();
		}
	}

	/** Continues as an evaluation. */
	protected void confirmOutdated() {
		options.evaluate();
		next.run();
	}

	/** Continues with a licence. */
	protected void warnOutdated() {
		options.enterLicense();
		next.run();
	}
}
