package norterex;

/**
 * Orders by getName(). Elements must be CommitLabelPart, or a ClassCastException is thrown.
 */
final class RefNameComparator extends KeyedComparator {

  protected String keyOf(final CommitLabelPart info) {
    return info.getName();
  }

  @Override
  protected String keyFor(final Object o) {
    return keyOf((CommitLabelPart) o);
  }

}
