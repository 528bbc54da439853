package norterex;

/**
 * How a working tree file differs from its index entry.
 */
public final class Modification {
	private final boolean content;
	private final boolean eol;
	private final boolean attribute;
	private final boolean fileMode;
	private final boolean fileType;
	private final boolean equalHead;

	private Modification(boolean content, boolean eol, boolean attribute, boolean fileMode, boolean fileType, boolean equalHead) {
		this.content = content;
		this.eol = eol;
		this.attribute = attribute;
		this.fileMode = fileMode;
		this.fileType = fileType;
		this.equalHead = equalHead;
	}

	public static Modification of(boolean content, boolean eol, boolean attribute, boolean fileMode, boolean fileType, boolean equalHead) {
		return new Modification(content, eol, attribute, fileMode, fileType, equalHead);
	}

	/** Whether the file's content, mode or type differs; false when only its stat data is outdated. */
	public boolean isModified() {
		return content || fileMode || fileType;
	}

	@Override
	public String toString() {
		return "content=" + content + ",eol=" + eol + ",attribute=" + attribute + ",fileMode=" + fileMode + ",fileType=" + fileType + ",equalHead=" + equalHead;
	}
}
