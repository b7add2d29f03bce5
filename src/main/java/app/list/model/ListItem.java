/*
 * Base for adapter rows; isGroup decides header or plain row.
 */
package app.list.model;

public abstract class ListItem {
    public abstract boolean isGroup();
}
