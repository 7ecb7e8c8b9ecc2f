package com.dorsadex.portal.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A disc filled with moving water, with a title at its centre. The OTP screen shows its code as
 * the title and lowers the water over the code's lifetime.
 */
public class WaveProgressView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private ValueAnimator waveAnimator;
    private ValueAnimator levelAnimator;
    private long animDuration = 1000L;
    /** The water level, from 0 (empty) to 1 (full). */
    private float level = 1f;
    /** The wave's shift along its length, from 0 to 1. */
    private float phase;
    private String centerTitle;

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.rgb(0x90, 0xCA, 0xF9));
        borderPaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setFakeBoldText(true);
        titleStrokePaint.setTextAlign(Paint.Align.CENTER);
        titleStrokePaint.setStyle(Paint.Style.STROKE);
        titleStrokePaint.setStrokeWidth(2f);
    }

    /** The time one wave takes to pass. */
    public void setAnimDuration(long duration) {
        animDuration = duration;
        if (waveAnimator != null) {
            waveAnimator.setDuration(duration);
        }
    }

    /** Sets the water moving, until the view leaves the window. */
    public void start() {
        if (waveAnimator == null) {
            waveAnimator = ValueAnimator.ofFloat(0f, 1f);
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveAnimator.setInterpolator(new LinearInterpolator());
            waveAnimator.addUpdateListener(animation -> {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        waveAnimator.setDuration(animDuration);
        waveAnimator.start();
    }

    public void setCenterTitleColor(int color) {
        titlePaint.setColor(color);
        invalidate();
    }

    public void setCenterTitleStrokeColor(int color) {
        titleStrokePaint.setColor(color);
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        // Screen readers read the title, as they would a text view's.
        setContentDescription(title);
        invalidate();
    }

    /** Moves the water level from one value to another (0 empty, 1 full) over the given time. */
    public void animateTo(float from, float to, long duration) {
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        levelAnimator = ValueAnimator.ofFloat(from, to);
        levelAnimator.setDuration(duration);
        levelAnimator.setInterpolator(new LinearInterpolator());
        levelAnimator.addUpdateListener(animation -> {
            level = Math.max(0f, Math.min(1f, (float) animation.getAnimatedValue()));
            invalidate();
        });
        levelAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (waveAnimator != null) {
            waveAnimator.cancel();
        }
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = Math.min(width, height) / 2f - borderPaint.getStrokeWidth();
        float centerX = width / 2f;
        float centerY = height / 2f;

        canvas.save();
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        float surface = centerY + radius - 2f * radius * level;
        float amplitude = radius / 12f;
        wavePath.reset();
        wavePath.moveTo(0f, height);
        for (int x = 0; x <= (int) width; x += 4) {
            double angle = 2 * Math.PI * (x / width + phase);
            wavePath.lineTo(x, surface + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawCircle(centerX, centerY, radius, borderPaint);

        if (centerTitle != null) {
            titlePaint.setTextSize(radius / 3f);
            titleStrokePaint.setTextSize(radius / 3f);
            float baseline = centerY - (titlePaint.descent() + titlePaint.ascent()) / 2f;
            canvas.drawText(centerTitle, centerX, baseline, titleStrokePaint);
            canvas.drawText(centerTitle, centerX, baseline, titlePaint);
        }
    }
}
