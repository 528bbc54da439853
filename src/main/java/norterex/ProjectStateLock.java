/*
 * Keeps a status tracker's active flag in step with an activation registry: attach registers a
 * listener that sets the flag true on activate and false on deactivate, always under the "Project
 * State" label.
 */
package norterex;

final class ProjectStateLock implements ActivationListener {
    public static final Object label = "Project State";
    private final StatusTracker model;

    public static void attach(ActivationRegistry registry, StatusTracker tracker) {
        registry.register(new ProjectStateLock(tracker));
    }

    private ProjectStateLock(StatusTracker model) {
        this.model = model;
    }

    @Override
    public void activate() {
        this.model.setActive(true, label);
    }

    @Override
    public void deactivate() {
        this.model.setActive(false, label);
    }
}
