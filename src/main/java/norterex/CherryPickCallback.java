/*
 * Receives the confirmed commit and append-SHA choices from CherryPickDialog.
 */
package norterex;

interface CherryPickCallback {

  public void cherryPick(boolean commit, boolean appendSha);
}
