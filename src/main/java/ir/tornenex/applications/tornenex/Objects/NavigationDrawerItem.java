package ir.tornenex.applications.tornenex.Objects;

/**
 * One row of the navigation drawer: its title, its icon and, for a group, whether its sub-items
 * are shown.
 */
public class NavigationDrawerItem {
    private String title;
    private int icon;
    private boolean expanded = false;

    public NavigationDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
