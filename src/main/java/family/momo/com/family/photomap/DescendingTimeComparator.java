package family.momo.com.family.photomap;

import java.util.Comparator;

import family.momo.com.family.map.LocationRecord;

class DescendingTimeComparator implements Comparator<LocationRecord> {
    final MapFragment this$0;

    DescendingTimeComparator(MapFragment this$0_p) {
        this.this$0 = this$0_p;
    }

    /**
     * Sorts newest first. Each time string must parse as a long.
     */
    @Override
    public int compare(LocationRecord a_p, LocationRecord b_p) {
        return Long.valueOf(b_p.time).compareTo(Long.valueOf(a_p.time));
    }
}
