/*
 * Sorts maps newest first by their time entry; each map must hold a Long under time, or the cast
 * or unboxing throws.
 */
package family.momo.com.family.photomap;

import java.util.Comparator;
import java.util.Map;

class TimeDescendingMapComparator implements Comparator<Map<String, Object>> {
    final CommunicateFragment owner;

    TimeDescendingMapComparator(CommunicateFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Map<String, Object> a, Map<String, Object> b) {
        return Long.compare((Long) b.get("time"), (Long) a.get("time"));
    }
}
