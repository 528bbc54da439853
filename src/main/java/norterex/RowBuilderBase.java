package norterex;

/**
 * The row a graph node is painted in, as GraphAdapter gives it (RowBuilder).
 */
public interface RowBuilderBase {
}
