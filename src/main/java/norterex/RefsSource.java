package norterex;

import com.miratra.common.gui.ViewContext;

/** A graph owner that also gives the selection of its local refs. */
abstract class RefsSource extends GraphOwner {
	RefsSource(ViewContext context) {
		super(context);
	}

	abstract RowSelection getLocalRefs();
}
