/*
 * A non-group row of the service list, built by MenuRepository from one JSON service.
 */
package app.data;

import app.item.FormField;
import app.list.model.ListItem;

import java.util.ArrayList;

/**
 * A service row: the row shows its name (title), url is its link, fields its form (may be null).
 */
public class ServiceItem extends ListItem {
    public String name;
    public String title;
    public String url;
    public String code;
    public String iconUrl;
    public ArrayList<FormField> fields;

    public ServiceItem(String name, String url, String code, String iconUrl, ArrayList<FormField> fields) {
        this.name = name;
        // title starts equal to name; both fields are public, so they can diverge later.
        this.title = name;
        this.url = url;
        this.code = code;
        this.iconUrl = iconUrl;
        // MenuRepository always passes a list, which is empty when the JSON service has no fields.
        this.fields = fields;
    }

    @Override
    public boolean isGroup() {
        // Always false, which separates service rows from the group header rows in the same list.
        return false;
    }
}
