/*
 * Orders location records newest first: compare checks b.time against a.time, so a sort places the
 * largest time at index 0.
 */
package family.momo.com.family.photomap;

import java.util.Comparator;

import family.momo.com.family.map.LocationRecord;

class DescendingTimeComparator implements Comparator<LocationRecord> {
    final MapFragment owner;

    DescendingTimeComparator(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(LocationRecord a, LocationRecord b) {
        return Long.valueOf(b.time).compareTo(Long.valueOf(a.time));
    }
}
