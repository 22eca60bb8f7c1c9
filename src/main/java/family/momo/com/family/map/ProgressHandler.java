/*
 * Handles playback messages for DrawPath on the thread whose Looper created it. what 0 is a
 * progress tick, 1 is the end of playback, −2 selects a list entry, 2 restarts the path threads,
 * and −1 is ignored. Each handled message reads and writes DrawPath's shared fields: times, flags,
 * the seek bar, the progress text, paths and the thread count.
 */
package family.momo.com.family.map;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import family.momo.com.family.R;

import java.util.Iterator;

class ProgressHandler extends Handler
{
    final DrawPath drawPath;
    ProgressHandler(DrawPath drawpath)
    {
        super();
        drawPath = drawpath;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(message.what == 0){
            // The percentage is (current − start) × 100 / (end − start). With start 1000, end 3000
            // and current 2000 it shows 50%. endTime must exceed startTime, because equal values
            // make this long division throw ArithmeticException.
            drawPath.progressText.setText((new StringBuilder()).append("当前进度：").append((100L * (DrawPath.getCurrentTime() - drawPath.startTime)) / (drawPath.endTime - drawPath.startTime)).append("%").toString());
            if(!drawPath.threadPaused){
                int max = 100;
                int currentVlaue = drawPath.seekBar.getProgress();
                int newValue = (int) ((DrawPath.getCurrentTime() - drawPath.startTime) * max / (drawPath.endTime - drawPath.startTime));
                // Math.max keeps the bar from moving back on a tick. If the bar stands at 70 and
                // the computed value is 40, it stays at 70.
                drawPath.seekBar.setProgress(Math.max(currentVlaue, newValue));
                // Checked on every tick, so addNextBean runs on each tick while the current time
                // is past nextBeanTime.
                if(DrawPath.getCurrentTime() > drawPath.nextBeanTime){
                    Log.e("momo", "DrawPath: handleMessage: 达到下一张图片的显示时间，开始显示");
                    drawPath.addNextBean(drawPath.aMap.getCameraPosition());
                }
            }
        }
        else{
            // End of playback: the display is pinned to 100%, the state is set to paused, the
            // clock is moved to endTime, and every segment's fast-forward is switched off before
            // the finished paths are drawn.
            if(message.what == 1){
                drawPath.progressText.setText((new StringBuilder()).append("当前进度：").append(100).append("%").toString());
                drawPath.seekBar.setProgress(100);
                drawPath.paused = true;
                drawPath.swiftStatue.setImageResource(R.mipmap.map_path_flush);
                DrawPath.currentTime = drawPath.endTime;
                // −1 means no segment is active.
                drawPath.activeIndex = -1;
                Iterator<PathSegment> iterator = drawPath.paths.iterator();
                // Every segment's thread must be a PathTrack, or this cast fails.
                while(iterator.hasNext())
                    ((DrawPath.PathTrack)((PathSegment)iterator.next()).getThread()).fastForward = false;
                drawPath.drawFinishedPaths(drawPath.paths);
            }
            else{
                if(message.what == -2){
                    // obj must be an Integer, or this cast throws ClassCastException.
                    drawPath.locationAdapter.setSelectedIndex(((Integer)message.obj).intValue());
                }
                else{
                    if(message.what == -1){
                    }
                    else{
                        if(message.what == 2){
                            // Threads restart only while the animating flag is set. Otherwise the
                            // handler only logs how many threads remain.
                            if(drawPath.animating)
                                drawPath.startThreads(drawPath.paths);
                            else
                                Log.e("momo", (new StringBuilder()).append("DrawPath: handleMessage: 线程未全部结束，剩余：").append(drawPath.runningThreads.get()).toString());
                        }
                    }
                }
            }
        }
    }

}
