/*
 * Vertical wheel picker that draws a list of strings around a centre line, scaling and fading each
 * item by its distance from the centre. Touch input sets scrollOffset while dragging, a Scroller
 * drives flings and animated scrolls through computeScroll, and both paths call
 * updateSelectionFromScroll to turn the offset into a whole step count. When motion stops,
 * snapToNearest rounds to the nearest item, folds the steps into currentIndex and clears the
 * scroll state. In loop mode indexes wrap around the list; otherwise they are kept within it.
 */
package family.momo.com.family.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

import family.momo.com.family.R;

public class EasyPickerView extends View {


    /**滚轮滚动监听器
     */
    public interface OnScrollChangedListener{
        /**
         * Called after a scroll settles, with the index that snapToNearest made current.
         */
        void onItemSelected(int index);
        /**
         * Called during a drag, fling or animated scroll each time the item under the centre
         * changes, before it settles.
         */
        void onItemChanged(int index);
    }


    private ArrayList<String> dataList=new ArrayList<>();//数据集
    private int currentIndex;//当前选取的数据索引
    /**
     * Becomes true once a move exceeds touchSlop and stays true until the finger lifts; while
     * false, the lift is treated as a tap.
     */
    private boolean isDragging=false;

    private float scrollOffset;//用户在拖动过程中，滚轮的纵向偏移
    private float flingBaseOffset;//用户在拖动离开时，在上一次偏移的基础上进行惯性滑动
    /**
     * Positive when the content has moved down, so the centred item is currentIndex - stepOffset.
     */
    private int stepOffset;//相对于初始位置(currentIndex)的滚轮步数,有正负
    private float snapOffset;//对齐到最近一项所需的偏移

    private float touchDownY;//用户按下时所在纵坐标

    private int itemHeight,contentWidth,contentHeight;//每条数据控件的高度 内容宽度 内容高度
    private int centerX,centerY;//中心坐标

    private int textSize,textColor,itemSpacing;//字号 字体颜色 数据条间距
    private float maxZoom,minAlpha;//最大缩放 最小透明度(相对于最大缩放)
    private boolean isLoop;//无限轮播
    private int visibleCount;//可视数据个数

    private float maxTextWidth;//所有数据中最宽数据的宽
    private TextPaint textPaint;

    private Paint.FontMetrics fontMetrics;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity,maxFlingVelocity;//滑动手势的最大/小范围
    private int touchSlop;//TouchSlop 系统所能识别出的被认为是滑动的最小距离

    private OnScrollChangedListener scrollListener;


    public EasyPickerView(Context context) {
        this(context,null);
    }

    public EasyPickerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public EasyPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by their position in the EasyPickerView styleable array; defaults
        // are 16sp text, black, 20dp spacing, zoom 2, alpha 0.4, looping on and three visible
        // items.
        TypedArray typedArray=context.getTheme().
                obtainStyledAttributes(attrs,R.styleable.EasyPickerView,defStyleAttr,0);
        textSize=typedArray.getDimensionPixelSize(6,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,16,
                        getResources().getDisplayMetrics()));
        textColor=typedArray.getColor(2,Color.BLACK);
        itemSpacing=typedArray.getDimensionPixelSize(5,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,
                        getResources().getDisplayMetrics()));
        maxZoom =typedArray.getFloat(3,2.0f);
        minAlpha=typedArray.getFloat(4,0.4f);
        isLoop=typedArray.getBoolean(1,true);
        visibleCount=typedArray.getInteger(0,3);

        typedArray.recycle();

        textPaint=new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        fontMetrics=textPaint.getFontMetrics();
        // Row height comes from the font metrics at the unscaled text size and does not grow with
        // zoom.
        itemHeight=(int)(fontMetrics.bottom-fontMetrics.top);

        scroller=new Scroller(context);
        // Fling thresholds and touch slop are scaled for the device density.
        minFlingVelocity= ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        maxFlingVelocity=ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        touchSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        if(dataList!=null&&dataList.size()>0){
            // Clips drawing to the content box centred in the view, so rows scrolled beyond it are
            // cut off.
            canvas.clipRect(centerX-contentWidth/2,centerY-contentHeight/2,
                    centerX+contentWidth/2,centerY+contentHeight/2);


                int translateY;
                int dataSize=dataList.size();
                int derivation=itemHeight+itemSpacing;//每条数据的高+间距
                // One row beyond the visible half is drawn on each side so rows entering during a
                // scroll are already there; with visibleCount 3, indexes -2..2 give five rows.
                int halfCount=visibleCount/2+1;
                for (int index = -halfCount; index <= halfCount ; index++){
                    int realIndex=(currentIndex-stepOffset)+index;
                    if(isLoop){
                        if(realIndex<0){
                            realIndex++;
                            // Maps a negative index onto the end of the list: with 5 items, -1
                            // becomes 0, then 0 + 4 = 4, and -2 becomes 3.
                            realIndex=realIndex%dataList.size()+dataList.size()-1;
                        }else if(realIndex>dataList.size()-1){
                            realIndex=realIndex%dataList.size();
                        }
                    }
                    // Without looping, positions past either end of the list are left blank.
                    if(realIndex<0||realIndex>=dataSize) continue;
                    // Whole steps of the offset are already in stepOffset, so only the remainder
                    // shifts rows; Java's % keeps the sign of the offset, matching the truncation
                    // in updateSelectionFromScroll.
                    translateY=(int)(index*derivation+centerY+scrollOffset%derivation);//获取每条数据的Y坐标
                    // Scale falls linearly from maxZoom at the centre to 1 one row away; with
                    // maxZoom 2, 40px rows and a row 10px off centre, scale is 0.75*1+1 = 1.75.
                    float scale=(1-Math.abs(translateY-centerY)*1.0f/derivation)*(maxZoom -1)+1;
                    if(scale<1) scale=1;

                    float alpha=minAlpha;
                    // Alpha follows scale, from 1 at full zoom down to minAlpha; for scale 1.75
                    // and minAlpha 0.4 it is 0.4+0.6*0.75 = 0.85. The maxZoom check avoids
                    // dividing by zero.
                    if(maxZoom !=1) alpha+=(1-minAlpha)*(((scale-1.0f)/(maxZoom -1.0f)));
                    textPaint.setTextSize(textSize*scale);//这里不会改变paint文字的其他属性
                    textPaint.setAlpha((int) (alpha*255));

                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    String displayedStr = dataList.get(realIndex);
                    float strWidth = textPaint.measureText(displayedStr);//考虑缩放
                    // Subtracting the midpoint of ascent and descent puts the text's vertical
                    // centre on translateY.
                    canvas.drawText(displayedStr, centerX - strWidth / 2,
                            translateY - (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
                }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width fits the widest string at full zoom plus horizontal padding; maxTextWidth comes
        // from setDataList.
        contentWidth = (int)(maxTextWidth * maxZoom + getPaddingLeft() + getPaddingRight());
        // Both AT_MOST and UNSPECIFIED take the content size.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = contentWidth;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Each visible row takes its height plus one spacing, so three rows of 40 with 20 spacing
        // need 180px.
        contentHeight = itemHeight * visibleCount + itemSpacing *visibleCount;
        if (heightMode != MeasureSpec.EXACTLY) {
            height = contentHeight + getPaddingTop() + getPaddingBottom();
        }

        centerX = width / 2;
        centerY = height / 2;

        setMeasuredDimension(width,height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        trackVelocity(event);
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A touch during a fling also settles on the nearest row before the new gesture
                // starts.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true); // 停止惯性滑动
                    snapToNearest();
                }
                touchDownY=event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Offset is measured from where the finger went down, or from where
                // updateSelectionFromScroll moved that point.
                scrollOffset=event.getY()-touchDownY;
                if (isDragging||Math.abs(scrollOffset)>touchSlop) {
                    isDragging = true;
                    updateSelectionFromScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is cut to two thirds before the fling threshold check, making flings
                // shorter.
                int yVel=getScrollYVelocity()*2/3;//降低速度 相除
                if(Math.abs(yVel)>minFlingVelocity){
                    // The Scroller starts at 0, so computeScroll adds this drag offset to keep the
                    // wheel continuous.
                    flingBaseOffset=scrollOffset;
                    scroller.fling(0,0,
                            0,yVel,
                            0,0,
                            -Integer.MAX_VALUE,Integer.MAX_VALUE);
                    invalidate();
                }else {
                    snapToNearest();
                }
                // A tap in the top third of the content box steps back one item, the bottom third
                // forward one; with contentHeight 180, tapY under 60 or over 120. The middle third
                // does nothing.
                if(!isDragging){
                    //滑动和点击的界限
                    float tapY = touchDownY - (centerY - contentHeight / 2);
                    if (tapY < contentHeight / 3)  scrollByItems(-1);
                    else if (tapY > contentHeight*2 / 3)  scrollByItems(1);
                }
                isDragging=false;
                releaseVelocityTracker();
                break;
            default:break;
        }

        return true;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops parent containers such as scroll views from taking over drags on the picker.
        getParent().requestDisallowInterceptTouchEvent(true); // 请求不要拦截该view的事件
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw; updateSelectionFromScroll posts another invalidate, which keeps the
        // animation going until the Scroller finishes and snapToNearest settles it.
        if (scroller.computeScrollOffset()) {

            // For smoothScrollToPosition flingBaseOffset is 0, since snapToNearest clears it
            // first.
            scrollOffset = flingBaseOffset + scroller.getCurrY();
            if (!scroller.isFinished()) {
                // 计算当前选择项
                updateSelectionFromScroll();
            }else{
                snapToNearest();
            }
        }
    }

    //更新消息(当前的刻度+1/-1)
    private void updateSelectionFromScroll() {

        // Truncates toward zero: with 40px rows, an offset of 85 gives 2 steps and -85 gives -2.
        int newStepOffset = (int) (scrollOffset / (itemHeight + itemSpacing));

        if(!isLoop){
            // Without looping, reaching past either end stops any fling and settles at once;
            // moving touchDownY to the current finger position makes the rest of the drag start
            // from zero offset.
            if(currentIndex-newStepOffset<0||
                    currentIndex-newStepOffset>=dataList.size()){
                scroller.forceFinished(true);
                if (isDragging) touchDownY += scrollOffset;
                snapToNearest();
                return;
            }
        }
        if (stepOffset != newStepOffset) {
            stepOffset = newStepOffset;
            if(scrollListener!=null){
                // Example: currentIndex 3 and stepOffset 2 report item 1.
                scrollListener.onItemChanged(wrapIndex(-stepOffset));
            }
        }
        postInvalidate();
    }

    private void snapToNearest() {
        int height = itemHeight + itemSpacing;
        // Rounds by the remainder: with 40px rows, offset 65 truncates to 1 step, and its
        // remainder 25 exceeds 20, so stepOffset becomes 2.
        if (scrollOffset % height > 0.5f * height) {
            stepOffset++;
        } else if (scrollOffset % height < -0.5f * height) {
            stepOffset--;
        }

        // Folds the steps into currentIndex; wrapIndex wraps or clamps it.
        currentIndex=wrapIndex(-stepOffset);

        snapOffset = stepOffset * height - scrollOffset;//滚轮偏移量
        scrollOffset += snapOffset;

        if(scrollListener!=null){
            scrollListener.onItemSelected(currentIndex);
        }
        // All offsets are zeroed, so the wheel redraws at rest on currentIndex with no settling
        // animation.
        resetScrollState();
        postInvalidate();//应该调用snapToNearest是要刷新了
    }

    /**
     * Wraps when looping, otherwise clamps to 0..size-1. With no items, the sum is returned as is.
     */
    private int wrapIndex(int steps) {
        int temp=currentIndex+steps;
        if (dataList.isEmpty()) return temp;

        if (isLoop) {
            if (temp< 0) {
                temp++;
                // Example with 5 items: -6 becomes -5, then 0 + 4 = 4.
                temp=temp%dataList.size()+dataList.size()-1;
            }else if(temp>dataList.size()-1){
                temp=temp%dataList.size();
            }
        } else {
            if (temp < 0) {
                temp = 0;
            } else if (temp > dataList.size() - 1) {
                temp = dataList.size() - 1;
            }
        }
        return temp;
    }


    private void resetScrollState() {
        scrollOffset = 0;
        flingBaseOffset=0;
        stepOffset = 0;
        snapOffset=0;
    }

    public void setDataList(ArrayList<String> newList){
        dataList.clear();
        dataList.addAll(newList);

        if(newList!=null&&newList.size()>0){
            int size=newList.size();
            float measureWidth=0;
            for(int i=0;i<size;i++){
                measureWidth=textPaint.measureText(newList.get(i));
                // The widest string sets the measured width in onMeasure.
                if(measureWidth>maxTextWidth) maxTextWidth=measureWidth;
            }
            // Selection goes back to the first item only when the new list has items.
            currentIndex=0;
        }

        // requestLayout lets onMeasure recompute the width from the new maxTextWidth.
        requestLayout();
        invalidate();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener){
        scrollListener=listener;
    }

    public void scrollByItems(int items){
        // Moves relative to currentIndex: -1 from item 0 goes to the last item when looping and
        // stays at 0 otherwise, which smoothScrollToPosition then ignores.
        smoothScrollToPosition(wrapIndex(items));
    }

    public void smoothScrollToPosition(int position) {
        // Out-of-range positions are ignored; with an empty list every position is.
        if (position < 0 || position >= dataList.size()) {
            return;
        }

        if (currentIndex != position) {

            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            // Settles any current offset first so the animation starts from currentIndex with zero
            // offset.
            snapToNearest();

            int offset=0;
            int distance = itemHeight + itemSpacing;
            if (!isLoop) {
                // Positive offsets move content down towards lower indexes, matching stepOffset.
                offset = (currentIndex-position) * distance;
            } else {
                int diff = currentIndex - position;
                int normalDiff = Math.abs(diff) * distance;
                int abnormalDiff = (dataList.size() - Math.abs(diff)) * distance;
                // Looping picks the shorter way round: with 10 items going from 1 to 8, diff is
                // -7, forward costs 7 rows and back 3, so offset is +3 rows and the wheel passes 0
                // and 9 to reach 8.
                offset = diff > 0 ?
                        (normalDiff < abnormalDiff ?
                                normalDiff : -abnormalDiff) :
                        (normalDiff < abnormalDiff ?
                                -normalDiff : abnormalDiff);
            }
            // The scroll lasts 500ms and is advanced by computeScroll.
            scroller.startScroll(0, 0, 0, offset, 500);
            invalidate();
        }
    }
    //将手指从屏幕上抬起时，滚轮惯性滚动的速度
    private int getScrollYVelocity() {
        // Pixels per second, capped at the system maximum fling velocity.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        return (int) velocityTracker.getYVelocity();
    }
    //VelocityTracker该类用于计算速度，
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            // Obtained on the first event of a gesture and recycled on ACTION_UP.
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }
    //VelocityTracker该类用于计算速度，
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public int getCurIndex(){
        // During a scroll this gives the item under the centre; at rest it equals currentIndex.
        return wrapIndex(-stepOffset);
    }

}
