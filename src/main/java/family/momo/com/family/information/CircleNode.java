package family.momo.com.family.information;

import java.util.List;

/**
 * Tree node for circle data: parent reference, child list, display text and three state flags.
 * Setters store values without checks.
 */
public class CircleNode {
    private List<CircleNode> children;  // 子节点
    private String title;
    private String note;
    private String summary;
    private String description;
    private String name;
    private String label;
    private String iconUrl;
    private String imageUrl;
    private String createTime;
    private String updateTime;
    /**
     * Boxed, so null until set; unboxing it to int before then throws NullPointerException.
     */
    private Integer count;
    /**
     * setParent and setChildren do not update each other; whoever builds the tree must set both
     * sides.
     */
    private CircleNode parent;  // 父节点引用
    /**
     * Defaults to 0; nothing in this class orders children by it.
     */
    private int sortIndex;          // 排序索引
    // 状态字段
    private boolean expanded;
    private boolean checked;
    private boolean enabled;





    public void setTitle(String title) {
        this.title = title;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setParent(CircleNode parent) {
        this.parent = parent;
    }

    public void setCount(Integer count) {
        this.count = count;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this node.
     */
    public void setChildren(List<CircleNode> children) {
        this.children = children;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getLabel() {
        return label;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSummary() {
        return summary;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getNote() {
        return note;
    }

    public CircleNode getParent() {
        return parent;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public Integer getCount() {
        return count;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Null if setChildren was never called.
     */
    public List<CircleNode> getChildren() {
        return children;
    }
}
