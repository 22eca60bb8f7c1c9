/*
 * Sorts photo PathPoint items into ascending time order, by the sign of the time difference.
 */
package family.momo.com.family.map;

import java.util.Comparator;

class PhotoTimeComparator implements Comparator<PathPoint>{
    final DrawPath drawPath;
    PhotoTimeComparator(DrawPath drawpath)
    {
        super();
        drawPath = drawpath;
    }
    @Override
    public int compare(PathPoint mp1, PathPoint mp2){
        // For example, times 10 and 12 give −2, so compare returns −1 and the earlier photo comes
        // first.
        if(mp1.getTime() - mp2.getTime() > 0L)
            return 1;
        if(mp1.getTime() - mp2.getTime() < 0L)
            return -1;
        else
            return 0;
    }
}
