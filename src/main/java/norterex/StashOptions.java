/*
 * Stash settings shared by the stash actions and dialog, persisted under four boolean keys. save
 * writes every field. load reads each key back with a default: true for restoreIndex and false for
 * the others. These defaults match the field initialisers, so a fresh object and one loaded from
 * empty settings agree.
 */
package norterex;

public final class StashOptions implements Settings {
	private boolean stashAutomatically;
	private boolean addUntracked;
	/**
	 * True by default, so an apply restores the index unless the user unticks the box in the apply
	 * dialog.
	 */
	private boolean restoreIndex = true;
	private boolean dropAfterApplying;

	public boolean isStashAutomatically() {
		return stashAutomatically;
	}

	public void setStashAutomatically(boolean stashAutomatically) {
		this.stashAutomatically = stashAutomatically;
	}

	public boolean isAddUntracked() {
		return addUntracked;
	}

	public void setAddUntracked(boolean addUntracked) {
		this.addUntracked = addUntracked;
	}

	public boolean isRestoreIndex() {
		return restoreIndex;
	}

	public void setRestoreIndex(boolean restoreIndex) {
		this.restoreIndex = restoreIndex;
	}

	public boolean isDropAfterApplying() {
		return dropAfterApplying;
	}

	/**
	 * This value also decides which apply button the dialog makes the default on its next opening.
	 */
	public void setDropAfterApplying(boolean dropAfterApplying) {
		this.dropAfterApplying = dropAfterApplying;
	}

	@Override
	public void save(SettingsWriter settingsWriter) {
		if (settingsWriter == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		settingsWriter.putBoolean("stashAutomatically", stashAutomatically);
		settingsWriter.putBoolean("addUntracked", addUntracked);
		settingsWriter.putBoolean("restoreIndex", restoreIndex);
		settingsWriter.putBoolean("dropAfterApplying", dropAfterApplying);
	}

	/**
	 * Keys must match those written in save; a missing key falls back to the given default.
	 */
	@Override
	public void load(SettingsReader settingsReader) throws SettingsException {
		if (settingsReader == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		stashAutomatically = settingsReader.getBoolean("stashAutomatically", false);
		addUntracked = settingsReader.getBoolean("addUntracked", false);
		restoreIndex = settingsReader.getBoolean("restoreIndex", true);
		dropAfterApplying = settingsReader.getBoolean("dropAfterApplying", false);
	}
}
