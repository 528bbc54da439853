package norterex;

/**
 * A field of the add-remote dialog as RemoteNameGuesser sees it: the URL/path field (getPath,
 * reload, addListener) or the remote-name field (getRemote, setRemote).
 */
interface RemoteSettings {
	String getPath();

	/** Reads the field's current text again. */
	void reload();

	void addListener(EditorListener listener);

	String getRemote();

	void setRemote(String name);
}
