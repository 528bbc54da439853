package norterex;

/**
 * Orders by getName(). Elements must be CommitSource2, or a ClassCastException is thrown.
 */
final class RefNameComparator extends KeyedComparator {

  protected String keyOf(final CommitSource2 info) {
    return info.getName();
  }

  @Override
  protected String keyFor(final Object o) {
    return keyOf((CommitSource2) o);
  }

}
