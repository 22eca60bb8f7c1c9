/*
 * Holds the two strings given to the constructor and returns them through getFirst and getSecond;
 * the fields remain writable inside the package.
 */
package family.momo.com.family.chat;

public class NamePair {
    public NamePair(String first, String second) {
        this.second = second;
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    String second;
    String first;
}
