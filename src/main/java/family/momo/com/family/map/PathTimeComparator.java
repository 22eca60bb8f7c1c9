/*
 * Orders segments by ascending start time. A segment set with an empty point list has start time
 * Long.MAX_VALUE, so it sorts after segments with ordinary positive times.
 */
package family.momo.com.family.map;

import java.util.Comparator;

class PathTimeComparator implements Comparator<PathSegment>{
    final DrawPath drawPath;
    PathTimeComparator(DrawPath drawpath)
    {
        super();
        drawPath = drawpath;
    }

    @Override
    public int compare(PathSegment path1, PathSegment path2){
        // For example, Long.MAX_VALUE − 1000 is positive, so the empty segment compares greater
        // than one starting at 1000.
        if(path1.getStartTime() - path2.getStartTime() > 0L)
            return 1;
        if(path1.getStartTime() - path2.getStartTime() < 0L)
            return -1;
        else
            return 0;
    }
}
