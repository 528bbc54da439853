package norterex;

/**
 * Visits the attributes that apply to a path, most important first.
 */
interface AttributeVisitor {
	/** False stops the visit. */
	boolean visit(Attribute attribute);
}
