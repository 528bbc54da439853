/*
 * Counts total and finished items and sends a status message to the sink after every increment.
 */
package norterex;

class ProcessingProgress {

    private final StatusSink statusSink;
    private int total;
    private int done;

    public ProcessingProgress(StatusSink statusSink) {
        this.statusSink = statusSink;
    }

    public void incrementTotal() {
        total++;

        reportStatus();
    }

    public void incrementDone() {
        done++;

        reportStatus();
    }

    private void reportStatus() {
        String text;
        // When done equals total only the total is shown, so 5 of 5 gives "Processing 5" and 0 of
        // 0 gives "Processing 0". Otherwise both are shown, as in "Processing 3/5".
        if (done == total) {
            text = "Processing " + total;
        } else {
            text = "Processing " + done + "/" + total;
        }
        statusSink.report(Images.toMessage(text));
    }

}
