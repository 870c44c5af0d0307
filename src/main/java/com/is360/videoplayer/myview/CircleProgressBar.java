/*
 * Draws a circular progress ring in three parts: a full white circle, a purple arc, and the
 * progress as a centred percentage. The arc starts at twelve o'clock and sweeps clockwise by
 * progress/maxProgress. The stroke width is picked once from the screen height. setProgress
 * redraws on the UI thread, and setProgressNotInUiThread posts the redraw so that any thread can
 * call it.
 */
package com.is360.videoplayer.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class CircleProgressBar extends View{
    private int maxProgress = 100;
    private int progress = 30;
    private int strokeWidth = 8;
    RectF arcBounds = new RectF();
    Paint paint = new Paint();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        // Thresholds go by screen height in pixels: above 1920 gives 8, 1281 to 1920 gives 7, 801
        // to 1280 gives 5, and 800 or less gives 3. For example, a 1280 px screen gets 5.
        if (screenHeight>1920){
            strokeWidth=8;
        }else if (screenHeight<=1920&&screenHeight>1280){
            strokeWidth=7;
        }else if (screenHeight<=1280&&screenHeight>800){
            strokeWidth=5;
        }else {
            strokeWidth=3;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /* 获取view的宽和高 */
        int width = this.getWidth() ;
        int height = this.getHeight() ;
        /* 判断宽高是否相等 */
        if( width!=height ){
            // A non-square view draws in its top-left square, so a 300 by 200 view uses a 200 by
            // 200 square.
            height = width = Math.min(width, height);
        }

        /* 开启抗锯齿 */
        paint.setAntiAlias(true);
        /* 画笔颜色 */
        paint.setColor(Color.WHITE);
        /* 背景颜色 */
        canvas.drawColor(Color.TRANSPARENT);
        /* 笔刷宽度 */
        paint.setStrokeWidth(strokeWidth);
        /* 只描边，不填充 */
        paint.setStyle(Paint.Style.STROKE);
        /* 定义绘画的区域大小 */
        arcBounds.left = strokeWidth /2 ;
        // Insetting by half the stroke keeps the ring inside the view. Integer division makes a
        // stroke of 7 inset by 3.
        arcBounds.top = strokeWidth /2 ;
        arcBounds.right = width - strokeWidth/2 ;
        arcBounds.bottom = height- strokeWidth/2 ;
        /* 画一个底部的白色圆弧 */
        canvas.drawArc(arcBounds , -90 , 360 , false , paint);
        // The arc below sweeps in proportion to progress: 30 of 100 gives 108 degrees.
        paint.setColor(Color.rgb(159, 107, 171));
        /* 绘画进度 */
        canvas.drawArc(arcBounds , -90 , (float)progress / (float)maxProgress * 360 , false , paint);
        /* 画中间字体显示 */
        paint.setStrokeWidth(1);
        String text = progress + "%";
        /* 设置字体的大小 */
        int textSize = height/5;
        paint.setTextSize(textSize);

        int textWidth = (int)paint.measureText(text, 0, text.length());
        paint.setStyle(Paint.Style.FILL);
        // textSize is a fifth of the side, so a side of 200 gives 40. The baseline then sits at
        // 120, which roughly centres the digits vertically.
        canvas.drawText(text , (width/2 - textWidth/2 )  , height/2+textSize/2 , paint);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // This does not redraw, so the new maximum shows on the next draw.
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressNotInUiThread( int progress ){
        this.progress = progress ;
        this.postInvalidate();
    }

}
