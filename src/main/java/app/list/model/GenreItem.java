/*
 * A genre header row that reports itself as a group and carries a number, title and expanded flag.
 */
package app.list.model;

public class GenreItem extends ListItem {
    public boolean expanded;
    public int number;
    public String title;

    @Override
    public boolean isGroup() {
        return true;
    }

    public GenreItem(int number, String title, boolean expanded) {
        this.number = number;
        this.title = title;
        this.expanded = expanded;
    }
}
