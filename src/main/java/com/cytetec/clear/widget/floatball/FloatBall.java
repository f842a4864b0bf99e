/*
 * Draws a fixed-size translucent circle with a memory-usage percentage centered in it and, when
 * flagged, a small red dot near its top-left corner. getMemoryPercent computes the text and may
 * raise the red-dot flag. init calls it once, then posts TextRunnable on the handler, which
 * recomputes the text, redraws and reposts itself every 30 minutes. setRedPoint is the only member
 * that lowers the red-dot flag, and onDraw reads the text and flag on each redraw.
 */
package com.cytetec.clear.widget.floatball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cytetec.clear.R;
import com.cytetec.clear.base.ClearApp;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.util.HandlerUtils;
import com.cytetec.clear.util.LogUtils;

/**
 * 描述：悬浮窗的LOGO
 */
public class FloatBall extends View implements HandlerUtils.OnReceiveMessageListener {
    public FloatBall(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public FloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public FloatBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private String TAG = "FloatBall";
    public int width = Util.dip2px(ClearApp.mContext, 35);
    public int height = Util.dip2px(ClearApp.mContext, 35);
    public int Raduios = Util.dip2px(ClearApp.mContext, 3);
    private Paint ballPaint;
    private Paint textPaint;
    private Bitmap bitmap;
    private HandlerUtils.HandlerHolder mHandler;
    private Context mContext;
    private String text = "";
    private boolean showRedPoint = false;  //是否显示小红点
    private Paint pointPaint;
    private boolean isDrag;

    private void getMemoryPercent() {
        long totalRAM = Util.getTotalRAM(mContext);
        long availableRAM = Util.getAvailableRAM(mContext);
        // Multiplying before dividing keeps long precision: with total 4000 and available 1000,
        // (3000 * 100) / 4000 gives 75, shown as "75%". A total of 0 would throw on the division.
        int percent = (int) ((totalRAM - availableRAM) * 100 / totalRAM);
        long lastShowTime = SettingInfo.getInstance(mContext).getLong("floatBall", 0);
        LogUtils.d(TAG, "是否超过了半小时=" + (System.currentTimeMillis() - lastShowTime >= (30 * 60 * 1000)) + " 是否为0=" + (lastShowTime == 0));

        // A stored time of 0, the default when the key was never written, counts as due. This
        // method only ever sets the flag to true, so once raised it stays until
        // setRedPoint(false).
        if (lastShowTime == 0 || (System.currentTimeMillis() - lastShowTime >= (30 * 60 * 1000)))  //距离上次显示大于半小时显示小红点
        {
            showRedPoint = true;
        }
        text = percent + "%";
    }

    public void init() {
        mHandler = new HandlerUtils.HandlerHolder(this);
        ballPaint = new Paint();
        ballPaint.setColor(Color.parseColor("#8E31c27c"));

        ballPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setTextSize(20);
        textPaint.setColor(Color.parseColor("#90ffffff"));
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        //红点
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.RED);
        getMemoryPercent();
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        bitmap = Bitmap.createScaledBitmap(bit, width, height, true);
        // The first refresh comes 1,800,000 ms after construction, so the text set above stands
        // until then.
        mHandler.postDelayed(TextRunnable, 30 * 60 * 1000); //永远循环，每30分钟更新一次数据
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view is always exactly width by height
        // pixels.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘图背景
        canvas.drawCircle(width / 2, height / 2, width / 2, ballPaint);

        //绘制小圆点
        if(showRedPoint)
        {
            // Centering at (1.5r, r) with radius r puts the dot's top on the view's top edge and
            // its left edge 0.5r in from the left.
            canvas.drawCircle((int) (1.5 * Raduios), Raduios, Raduios, pointPaint);
        }

        //绘制文字
        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Ascent is negative, so with ascent -18 and descent 5 this gives 6.5, moving the baseline
        // down so the glyphs' vertical middle sits on height / 2.
        float dy = -(fontMetrics.descent + fontMetrics.ascent) / 2;

        canvas.drawText(text, width / 2 - (textWidth / 2), height / 2 + dy, textPaint);
    }

    private Runnable TextRunnable = new Runnable() {
        @Override
        public void run() {
            getMemoryPercent();
            LogUtils.d(TAG, "要更新状态了");
            // Requests a new onDraw so the fresh text and red-dot flag are shown.
            invalidate();
            mHandler.postDelayed(TextRunnable, 30 * 60 * 1000); //永远循环，每30分钟更新一次数据
        }
    };

    @Override
    public void handlerMessage(Message msg) {

    }

    public void setRedPoint(boolean isShow) {
        showRedPoint = isShow;
        invalidate();
    }

    public void setDragState(boolean isDrag) {
        this.isDrag = isDrag;
        invalidate();
    }
}
