package norterex;

/**
 * Per-key status holding a text, a tooltip and a count of activations.
 */
final class TrackerState {
    String text;
    String tooltip;
    int activeCount;
}
