package norterex;

/** Told when a scan has finished. */
public interface ScanCallback {
	void onScanFinished();
}
