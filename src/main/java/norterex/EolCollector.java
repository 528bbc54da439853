/*
 * Records the eol attribute: UNSET clears it, a null value leaves it unchanged, and other values
 * are stored as strings; visit returns false only for the eol key.
 */
package norterex;

class EolCollector implements AttributeVisitor {

  private String eol;

  public String getEol() {
    return this.eol;
  }

  @Override
  public boolean visit(final Attribute attribute) {
    if (!"eol".equals(attribute.getKey())) {
      return true;
    }

    final AttributeValue v = attribute.getValue();

    if (v == AttributeValue.UNSET) {
      this.eol = null;
    } else if (v != null) {
      this.eol = v.asString();
    }

    return false;
  }
}
