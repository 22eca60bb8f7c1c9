/*
 * Holds a photo's name and file path; the fields are public and are also exposed through plain
 * getters and setters.
 */
package family.momo.com.family.album;

public class PhotoInfo {
    public String name;

    public String path;

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
