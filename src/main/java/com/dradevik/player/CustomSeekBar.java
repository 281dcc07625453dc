package com.dradevik.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.zalvanix.obs_bbc.Utilities;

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

    Paint p;

    /**
     * Draws the current progress as a time label after the stock bar, so the text sits on top of
     * it.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // get the width of the seekbar
        int mw = (int) Utilities.Math.pxFromDp(33); // extra width to cover the buttons
        // Example: a width of 999 px with mw at 99 px gives w of 900. Progress 30 of max 60 then
        // puts x at 450.
        double w = this.getWidth()-mw;

        // calculate the position to draw the text (in px)
        int x = (int) ((this.getProgress()/ ((double)this.getMax()))*w);

        // offset for text
        int dx = (int) Utilities.Math.pxFromDp(5);

        // the y position
        int y = (int) ((this.getHeight()/2)-Utilities.Math.pxFromDp(15));

        // Created once and reused, so onDraw doesn't allocate a Paint on every frame.
        if(p == null) p = new Paint();
        p.setColor(Color.WHITE);
        p.setAlpha(128);
        p.setTextSize(30f);
        p.setAntiAlias(true);
        // get the progress as a time string
        String s = Utilities.DateTime.secondsToHoursMinutesSeconds(this.getProgress());
        // draw the text
        canvas.drawText(s, x + dx, y, p);
    }
}
