/*
 * Holds one drawable path: its time-ordered points, a display colour, an active flag, the thread
 * that draws it, and text fields. Colours are drawn at random from a static palette shared by all
 * segments, so segments created after a reset get distinct colours until the palette runs out. The
 * nested PathPoint is the point type the segment stores and sorts by time.
 */
package family.momo.com.family.map;

import android.graphics.Color;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

/*
    这是一段路径。其中应该存放路径上的各个坐标点。
 */
public class PathSegment implements Serializable{
    /**
     * Drawn in the constructor, or replaced by setColor.
     */
    private Integer color;

    // 无重复的取色器
    private static ArrayList<Integer> palette = new ArrayList<Integer>();
    /**
     * Records the colours handed out since the last reset. It is cleared only by resetPalette.
     */
    private static ArrayList<Integer> usedColors = new ArrayList<Integer>();

    /**
     * Not in the palette, so it never collides with a drawn colour.
     */
    public static Integer defaultColor(){
        return Color.parseColor("#EDB21D");
    }

    /**
     * Refills all 15 colours and forgets past draws. Call it before creating a new set of segments
     * so that they can again get distinct colours.
     */
    public static void resetPalette(){
        palette.clear();
        usedColors.clear();
        palette.add(Color.parseColor("#0359AE"));
        palette.add(Color.parseColor("#14B09B"));
        palette.add(Color.parseColor("#EBE5D9"));
        palette.add(Color.parseColor("#CC8A56"));
        palette.add(Color.parseColor("#A6C2CE"));
        palette.add(Color.parseColor("#9C8F96"));
        palette.add(Color.parseColor("#EBC57C"));
        palette.add(Color.parseColor("#6B799E"));
        palette.add(Color.parseColor("#EAC1DB"));
        palette.add(Color.parseColor("#A1268E"));
        palette.add(Color.parseColor("#9D1E31"));
        palette.add(Color.parseColor("#2C0136"));
        palette.add(Color.parseColor("#D4587A"));
        palette.add(Color.parseColor("#DC364C"));
        palette.add(Color.parseColor("#778633"));
    }

    /**
     * Set to true by the constructor.
     */
    private boolean active;
    private long endTime, startTime; //如果仅有一个点呢？？？

    /**
     * Set through setPoints, which also derives startTime and endTime from it.
     */
    private ArrayList<PathPoint> points;
    private Thread thread;
    private String path;
    private String label;
    private String tag;


    /**
     * Once all 15 colours have been taken, the next segment refills the palette without clearing
     * usedColors, so colours start repeating from then on.
     */
    public PathSegment(){
        if(palette.isEmpty()){
            palette.add(Color.parseColor("#0359AE"));
            palette.add(Color.parseColor("#14B09B"));
            palette.add(Color.parseColor("#EBE5D9"));
            palette.add(Color.parseColor("#CC8A56"));
            palette.add(Color.parseColor("#A6C2CE"));
            palette.add(Color.parseColor("#9C8F96"));
            palette.add(Color.parseColor("#EBC57C"));
            palette.add(Color.parseColor("#6B799E"));
            palette.add(Color.parseColor("#EAC1DB"));
            palette.add(Color.parseColor("#A1268E"));
            palette.add(Color.parseColor("#9D1E31"));
            palette.add(Color.parseColor("#2C0136"));
            palette.add(Color.parseColor("#D4587A"));
            palette.add(Color.parseColor("#DC364C"));
            palette.add(Color.parseColor("#778633"));
        }
        // Math.random() is in [0, 1). With 15 colours left, 0.5 gives 7.5, which becomes index 7,
        // and the largest possible index is 14.
        int resN = (int)(Math.random() * palette.size());
        color = palette.get(resN);
        // color is an Integer, so this removes the matching value. The remove(int index) overload
        // is not the one called here.
        palette.remove(color);
        usedColors.add(color);
        active = true;
    }
    public Integer getColor(){
        return color;
    }
    /**
     * Does not put the old colour back in the palette or change usedColors.
     */
    public void setColor(Integer color){
        this.color = color;
    }
    public void setLabel(String label){
        this.label = label;
    }
    public void setThread(Thread thread){
        this.thread = thread;
    }
    public void setPoints(ArrayList<PathPoint> points){
        this.points = points;
        // Start and end come from the first and last points, so the list must already be in time
        // order. An empty list gives start Long.MAX_VALUE and end 0. A null list throws.
        if(points.size() >= 1){
            startTime = points.get(0).getTime();
            endTime = points.get(points.size() - 1).getTime();
        }
        else{
            startTime = Long.MAX_VALUE;
            endTime = 0;
        }
    }
    public void setActive(boolean active){
        this.active = active;
    }

    public void setPath(String path) {
        this.path = path;
    }
    public String getLabel(){
        return label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPath() {
        return path;
    }
    public ArrayList<PathPoint> getPoints(){
        return points;
    }
    public Thread getThread(){
        return thread;
    }
    public long getEndTime(){
        return endTime;
    }
    public long getStartTime(){
        return startTime;
    }
    public String getTag() {
        return tag;
    }
    public boolean isActive(){
        return active;
    }


    /**
     * Point type stored by the segment. setPoints reads its time, and PathPointTimeComparator
     * sorts by it.
     */
    public static class PathPoint {

        private LatLng latLng;
        private String name;
        private String title;

        private long time;


        public String getTitle() {
            return title;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }
        public void setTitle(String title) {
            this.title = title;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public LatLng getLatLng() {
            return latLng;
        }
        public void setName(String name) {
            this.name = name;
        }

        public long getTime() {
            return time;
        }
        public String getName() {
            return name;
        }
    }
}
