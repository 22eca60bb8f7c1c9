package family.momo.com.family.util;

/**
 * A labelled entry that can be switched on and off, with the time it belongs to.
 */
public class TimedEntry {
    public String label;
    public boolean enabled;
    public long time;

    public TimedEntry(String label, boolean enabled, long time) {
        this.label = label;
        this.enabled = enabled;
        this.time = time;
    }
}
