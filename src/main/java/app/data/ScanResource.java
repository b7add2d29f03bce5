/*
 * Immutable result of checking a scanned code.
 */
package app.data;

/**
 * The state of a scanned code's check; when SUCCESSFUL, the url of the code's page.
 */
public class ScanResource {
    private final ResourceStatus status;
    private final String url;

    public ScanResource(ResourceStatus status) {
        this(status, null);
    }

    /**
     * MenuRepository.scan also passes a null or empty url along with CHECK_DATA, so getUrl is
     * meaningful only for SUCCESSFUL.
     */
    public ScanResource(ResourceStatus status, String url) {
        this.status = status;
        this.url = url;
    }

    public ResourceStatus getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
