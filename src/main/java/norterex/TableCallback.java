package norterex;

import java.util.List;

/** Told how a drag of table rows goes. */
public interface TableCallback {
	void dragStarted(List draggedItems);

	void dragFinished();

	void dropFailed();
}
