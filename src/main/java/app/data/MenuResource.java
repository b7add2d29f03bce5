/*
 * Immutable result of the menu request, carried by LiveData from ResultObserver to the menu tab.
 */
package app.data;

import java.util.List;
import java.util.Map;

/**
 * The state of the getMenu request; when SUCCESSFUL, the menu: group title to its services, in
 * order.
 */
public class MenuResource {
    private final ResourceStatus status;
    private final Map<String, List<ServiceItem>> menu;

    public MenuResource(ResourceStatus status) {
        // LOADING and FAILED use this form, so getMenu returns null for them.
        this(status, null);
    }

    public MenuResource(ResourceStatus status, Map<String, List<ServiceItem>> menu) {
        this.status = status;
        // The map is kept as given; MenuRepository passes a LinkedHashMap, so the groups stay in
        // the answer's order.
        this.menu = menu;
    }

    public ResourceStatus getStatus() {
        return status;
    }

    public Map<String, List<ServiceItem>> getMenu() {
        return menu;
    }
}
