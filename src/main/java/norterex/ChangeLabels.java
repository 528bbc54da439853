/*
 * Supplies the diff viewer's title, subtitle, tooltip and help text according to the panel's
 * active mode. The mode is read afresh on every call, so a mode switch takes effect without
 * replacing this object. INDEX_WORKING_TREE uses the index-to-working-tree texts and also provides
 * alternate texts. Every other mode uses the HEAD-to-index texts and returns null for each
 * alternate.
 */
package norterex;

class ChangeLabels implements DiffLabels {
  final ChangesPanel outer;

  ChangeLabels(ChangesPanel outer)
  {
    this.outer = outer;
  }

  @Override
  public String getTitle()
  {
    // Any mode other than INDEX_WORKING_TREE falls back to the HEAD-to-index wording.
    return this.outer.activeMode == ConflictSide.INDEX_WORKING_TREE ? ChangesTexts.indexWorkTreeTitle() : ChangesTexts.headIndexTitle();
  }

  @Override
  public String getSubtitle() {
    return this.outer.activeMode == ConflictSide.INDEX_WORKING_TREE ? ChangesTexts.indexWorkTreeSubtitle() : ChangesTexts.headIndexSubtitle();
  }

  @Override
  public String getTooltip()
  {
    return this.outer.activeMode == ConflictSide.INDEX_WORKING_TREE ? ChangesTexts.indexWorkTreeTooltip() : ChangesTexts.headIndexTooltip();
  }

  @Override
  public String getHelpText()
  {
    return this.outer.activeMode == ConflictSide.INDEX_WORKING_TREE ? ChangesTexts.indexWorkTreeHelpText() : ChangesTexts.headIndexHelpText();
  }

  @Override
  public String getAltTitle()
  {
    return this.outer.activeMode == ConflictSide.INDEX_WORKING_TREE ? ChangesTexts.indexWorkTreeAltTitle() : null;
  }

  @Override
  public String getAltSubtitle() {
    return this.outer.activeMode == ConflictSide.INDEX_WORKING_TREE ? ChangesTexts.indexWorkTreeAltSubtitle() : null;
  }

  @Override
  public String getAltTooltip()
  {
    return this.outer.activeMode == ConflictSide.INDEX_WORKING_TREE ? ChangesTexts.indexWorkTreeAltTooltip() : null;
  }

  @Override
  public String getAltHelpText()
  {
    return this.outer.activeMode == ConflictSide.INDEX_WORKING_TREE ? ChangesTexts.indexWorkTreeAltHelpText() : null;
  }
}
