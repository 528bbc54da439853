/*
 * Keeps a label showing the items title followed by the row count in parentheses, e.g. 42 rows
 * give the title then " (42)", after every table refresh.
 */
package norterex;

class CountLabelUpdater implements Refreshable {

    final com.miratra.q.gui.TextLabel label;

    final GraphRootsTable items;

    final StatusListLoader owner;

    CountLabelUpdater(StatusListLoader ref, com.miratra.q.gui.TextLabel pLabel, GraphRootsTable rows) {
        this.owner = ref;
        this.label = pLabel;
        this.items = rows;
    }

    @Override
    public void onRefresh() {
        this.label.setText(Messages.getItemsTitle() + " (" + this.items.getRows().size() + ")");
    }
}
