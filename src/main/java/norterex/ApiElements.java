package norterex;

import java.util.Iterator;

/**
 * Look-ups in XML API answers.
 */
public final class ApiElements {
	private ApiElements() {
	}

	/** The first child element of that name; ApiException if there is none. */
	public static ApiElement getChild(ApiElement parent, String name) throws ApiException {
		for (Iterator it = parent.getChildren(); it.hasNext(); ) {
			final ApiElement child = (ApiElement) it.next();
			if (child.getName().equals(name)) {
				return child;
			}
		}
		throw new ApiException("Element <" + parent.getName() + "> has no <" + name + ">.");
	}
}
