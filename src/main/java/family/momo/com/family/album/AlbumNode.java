/*
 * Holds one node of a tree of album entries: an id, a path, a title and a tag, plus a list of
 * child nodes that nest the same way.
 */
package family.momo.com.family.album;

import java.util.ArrayList;

public class AlbumNode {
    public String id;
    public String path;
    public String title;
    public String tag;
    /**
     * Starts as an empty list, so a new node is a leaf and children can be added without a null
     * check; no getter or setter covers it.
     */
    public ArrayList<AlbumNode> children = new ArrayList<AlbumNode>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
