package family.momo.com.family.photomap;

import java.util.Comparator;
import java.util.Map;

class TimeDescendingMapComparator implements Comparator<Map<String, Object>> {
    final CommunicateFragment this$0;

    TimeDescendingMapComparator(CommunicateFragment this$0_p) {
        this.this$0 = this$0_p;
    }

    /**
     * Sorts newest first. Each "time" entry must be a Long; a missing one throws
     * NullPointerException on unboxing.
     */
    @Override
    public int compare(Map<String, Object> a_p, Map<String, Object> b_p) {
        return Long.compare((Long) b_p.get("time"), (Long) a_p.get("time"));
    }
}
