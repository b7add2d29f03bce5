/*
 * Immutable pair of a login status and an optional text, passed to observers of
 * LoginViewModel.state.
 */
package app.base.status;

/**
 * The state of a test login; when SUCCESSFUL, message is the signed-in register.
 */
public class StatusResult {
    public final ResourceStatus status;
    public final String message;

    public StatusResult(ResourceStatus status) {
        // The one-argument form leaves message null.
        this(status, null);
    }

    public StatusResult(ResourceStatus status, String message) {
        this.status = status;
        this.message = message;
    }
}
