package norterex;

/** Display options of a diff area: line numbers and wrapped lines. */
public final class PanelOptions {
	private boolean lineNumbers = true;
	private boolean wrapLines;

	public boolean isLineNumbers() {
		return lineNumbers;
	}

	public void setLineNumbers(boolean lineNumbers) {
		this.lineNumbers = lineNumbers;
	}

	public boolean isWrapLines() {
		return wrapLines;
	}

	public void setWrapLines(boolean wrapLines) {
		this.wrapLines = wrapLines;
	}
}
