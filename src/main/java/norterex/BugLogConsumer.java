/*
 * Turns a fetched list of bug entries into message text and pushes that text into the consumer,
 * shaped by the owning LogBugsTask's template.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class BugLogConsumer implements BugCallback {
    final TextConsumer consumer;
    final LogBugsTask owner;

    BugLogConsumer(LogBugsTask owner, TextConsumer consumer) {
        this.owner = owner;
        this.consumer = consumer;
    }

    @Override
    public void onBugs(@NotNull List<BugEntry> beList) {
        String str;
        //noinspection ConstantConditions
        if (beList == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        // With no template, the list is formatted by JiraSession.format. A template without "%BUG"
        // is put on its own line above that formatted list. A template with it is repeated once
        // per entry with placeholders replaced. Any of the three placeholders triggers that last
        // mode, since only the "%BUG" prefix is tested.
        if (this.owner.template == null) {
            str = JiraSession.format(beList);
        } else if (!this.owner.template.contains("%BUG")) {
            str = this.owner.template + "\n" + JiraSession.format(beList);
        } else {
            StringBuilder sb = new StringBuilder();
            for (BugEntry bugEntry : beList) {
                // Each entry except the first is preceded by a newline, so the result has no
                // trailing newline, and an empty list yields "". For example, "%BUGID%:
                // %BUGSUMMARY%" with two entries gives two lines.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                // Only the description goes through StringUtils.escape; the id and summary are
                // inserted unchanged.
                sb.append(
                        this.owner.template.replace("%BUGID%", bugEntry.getId())
                                .replace("%BUGSUMMARY%", bugEntry.getSummary())
                                .replace("%BUGDESCRIPTION%", StringUtils.escape(bugEntry.getDescription()))
                );
            }
            str = sb.toString();
        }
        this.consumer.consume(str);
    }
}
