/*
 * Three orderings; declaration order gives them ordinals 0, 1 and 2.
 */
package norterex;

public enum SortOrder {

	AS_IS,
	BY_NAME,
	BY_DATE,
}
