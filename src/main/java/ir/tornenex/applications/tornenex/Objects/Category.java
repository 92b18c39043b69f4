/*
 * Holds one category's id, title, icon and two counts for display, and only the counts can be
 * replaced after construction, through their setters.
 */
package ir.tornenex.applications.tornenex.Objects;

public class Category {
    public String getTitle() {
        return title;
    }
    public int getIcon() {
        return icon;
    }
    public String getTotalCount() {
        return totalCount;
    }
    public String getRemainingCount() {
        return remainingCount;
    }
    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
    public void setRemainingCount(String remainingCount) {
        this.remainingCount = remainingCount;
    }

    private int icon;
    private String title;
    /**
     * Both counts are kept as text exactly as given, so any arithmetic on them needs parsing
     * first.
     */
    private String totalCount;
    private String remainingCount;
    private String id;
    public String getId() {
        return id;
    }

    public Category(String id, String title, String totalCount, String remainingCount, int icon) {
        this.id = id;
        this.title = title;
        this.totalCount = totalCount;
        this.remainingCount = remainingCount;
        this.icon = icon;
    }
}
