package norterex;

/** Told when loading of a table starts and ends. */
interface ProgressCallback {
	void started();

	void finished();
}
