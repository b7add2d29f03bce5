/*
 * Parses the API's JSON answers into a MenuResource or a ScanResource for callers to publish.
 */
package app.repository;

import app.data.MenuResource;
import app.data.ResourceStatus;
import app.data.ScanResource;
import app.data.ServiceItem;
import app.item.FormField;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the office API's answers into the app's resources.
 */
public class MenuRepository {
    /** {"menu": [{"name", "services": [{"name", "url", "code", "icon", "fields": [{"key", "label"}]}]}]} */
    public MenuResource menu(JsonObject json) {
        // Insertion order keeps the groups in the answer's order. A repeated group name replaces
        // the earlier group's services but keeps its first position.
        Map<String, List<ServiceItem>> menu = new LinkedHashMap<>();
        // A missing menu array, or a group without services, makes getAsJsonArray return null, and
        // the loop then throws a NullPointerException.
        for (JsonElement group : json.getAsJsonArray("menu")) {
            List<ServiceItem> services = new ArrayList<>();
            for (JsonElement element : group.getAsJsonObject().getAsJsonArray("services")) {
                JsonObject service = element.getAsJsonObject();
                ArrayList<FormField> fields = new ArrayList<>();
                // Without a fields key, the service still gets an empty list, never null.
                if (service.has("fields")) {
                    for (JsonElement field : service.getAsJsonArray("fields")) {
                        fields.add(new FormField(text(field.getAsJsonObject(), "key"), text(field.getAsJsonObject(), "label")));
                    }
                }
                // A missing name, url, code or icon becomes null through text(). In MenuTabTest's
                // second service, code and icon are null and fields is empty.
                services.add(new ServiceItem(text(service, "name"), text(service, "url"), text(service, "code"), text(service, "icon"), fields));
            }
            menu.put(text(group.getAsJsonObject(), "name"), services);
        }
        return new MenuResource(ResourceStatus.SUCCESSFUL, menu);
    }

    /** {"url": page} for a known code; no url: the code is not known (CHECK_DATA). */
    public ScanResource scan(JsonObject json) {
        String url = text(json, "url");
        // For example, {} gives a null url and so CHECK_DATA; {"url": page} gives SUCCESSFUL with
        // that page.
        return new ScanResource(url == null || url.isEmpty() ? ResourceStatus.CHECK_DATA : ResourceStatus.SUCCESSFUL, url);
    }

    private static String text(JsonObject json, String name) {
        JsonElement element = json.get(name);
        // An absent key and a JSON null both map to null; a number yields its text form.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
