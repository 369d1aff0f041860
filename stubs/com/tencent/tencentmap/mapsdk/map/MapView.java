package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map view of the Tencent 2D map SDK, which is not available here. It records its
 * centre and markers and draws a grey placeholder with the centre's coordinates and a dot per
 * marker; it loads no map tiles.
 */
public class MapView extends View {

    private double[] mCenter;
    private final List<double[]> mMarkers = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        mCenter = null;
        mMarkers.clear();
        invalidate();
    }

    public void setCenter(double latitude, double longitude) {
        mCenter = new double[]{latitude, longitude};
        invalidate();
    }

    public void addMarker(double latitude, double longitude) {
        mMarkers.add(new double[]{latitude, longitude});
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xffe8e8e8);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setColor(Color.RED);
        for (double[] marker : mMarkers) {
            // 0.001 degree (about 100 m) is drawn as 20 px from the centre.
            float x = cx, y = cy;
            if (mCenter != null) {
                x += (float) ((marker[1] - mCenter[1]) * 20000);
                y -= (float) ((marker[0] - mCenter[0]) * 20000);
            }
            canvas.drawCircle(x, y, 8, mPaint);
        }
        mPaint.setColor(0xff666666);
        mPaint.setTextSize(28);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String text = mCenter == null ? "地图" : String.format("%.6f, %.6f", mCenter[1], mCenter[0]);
        canvas.drawText(text, cx, getHeight() - 20, mPaint);
    }
}
