package norterex;

import com.miratra.common.gui.Dispatch;

/** Work that yields a value; Dispatch runs it on the display thread through start. */
public interface Evaluable extends Dispatch.Evaluable {
	Object evaluate();
}
