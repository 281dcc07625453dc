/*
 * Seek bar that, after its normal drawing, paints the current progress as a time label above the
 * thumb. Progress is treated as a count of seconds.
 */
package com.zalvanix.obs_bbc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    Paint paint;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //take into account thumb and start text
        int thumbWidth = (int) Utilities.Math.pxFromDp(33);
        // Track width left for travel once the 33 dp thumb is subtracted, so the label never runs
        // past the end.
        double progressWidth = (double) getWidth() - thumbWidth;
        int centerOfThumbXAdjust = (int) Utilities.Math.pxFromDp(5); //this centers the text above thumb
        // Example: width 1000 px, thumb 100 px, progress 30 of max 60 gives 0.5 × 900 = 450 px,
        // plus the centering offset.
        int currentXPos = (int) ((double) getProgress() / getMax() * progressWidth) + centerOfThumbXAdjust;
        int currentYPos = (int) (getHeight() / 2 - Utilities.Math.pxFromDp(15));

        //draw text
        paint = paint != null ? paint : new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(128);
        paint.setTextSize(30);
        paint.setAntiAlias(true);
        String time = Utilities.DateTime.secondsToHoursMinutesSeconds(getProgress());

        //print text
        canvas.drawText(time, currentXPos, currentYPos, paint);
    }
}
