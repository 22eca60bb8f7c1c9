/*
 * Sorts PathSegment.PathPoint items into ascending time order, by the sign of the time difference.
 */
package family.momo.com.family.map;

import java.util.Comparator;

class PathPointTimeComparator implements Comparator<PathSegment.PathPoint> {
    final DrawPath drawPath;
    PathPointTimeComparator(DrawPath drawpath) {
        super();
        drawPath = drawpath;
    }
    @Override
    public int compare(PathSegment.PathPoint p1, PathSegment.PathPoint p2){
        // For example, times 5 and 3 give a difference of 2, so compare returns 1 and the later
        // point sorts after.
        if(p1.getTime() - p2.getTime() > 0L)
            return 1;
        if(p1.getTime() - p2.getTime() < 0L)
            return -1;
        else
            return 0;
    }
}
