/*
 * Defines three named constants for how a pull combines fetched work; the private constructor
 * allows no other instances.
 */
package norterex;

public class MergeType extends NamedConstant
{
  public static final MergeType MERGE = new MergeType("merge");
  public static final MergeType MERGE_COMMIT = new MergeType("merge-commit");
  public static final MergeType REBASE = new MergeType("rebase");

  private MergeType(String name)
  {
    super(name);
  }
}
