package com.app.antmechanic.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Wheel picker built from NumberPickers: either day (30 days) + hour + minute (10-minute steps),
 * read with getTime() in milliseconds, or year + month, read with getYYMM() as "yyyy-MM".
 */
public class TimeView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private static final int DAYS = 30;
    private static final int MINUTE_STEP = 10;

    private boolean mIsNowStart = true;
    private boolean mIsDateTime = false;
    private NumberPicker mFirstPicker, mSecondPicker, mThirdPicker;
    /**
     * First selectable day (midnight) and the earliest selectable moment.
     */
    private Calendar mStartDay;
    private Calendar mEarliest;

    public TimeView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * true: only times from now on can be picked.
     */
    public void setIsNowStart(boolean isNowStart) {
        mIsNowStart = isNowStart;
    }

    /**
     * Day, hour and minute. The days start today; with setIsNowStart(true) the first choice is the
     * first 10-minute mark at least 10 minutes from now, so that it is still ahead when confirmed.
     */
    public void initYYMMSS(int type) {
        mIsDateTime = true;
        removeAllViews();
        mEarliest = Calendar.getInstance();
        mEarliest.set(Calendar.SECOND, 0);
        mEarliest.set(Calendar.MILLISECOND, 0);
        int minute = mEarliest.get(Calendar.MINUTE);
        mEarliest.add(Calendar.MINUTE, 2 * MINUTE_STEP - minute % MINUTE_STEP);
        mStartDay = (Calendar) mEarliest.clone();
        mStartDay.set(Calendar.HOUR_OF_DAY, 0);
        mStartDay.set(Calendar.MINUTE, 0);
        String[] days = new String[DAYS];
        Calendar day = (Calendar) mStartDay.clone();
        for (int i = 0; i < DAYS; i++) {
            days[i] = String.format(Locale.CHINA, "%02d月%02d日", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        mFirstPicker = addPicker(days);
        mSecondPicker = addPicker(null);
        mThirdPicker = addPicker(null);
        updateDateTimeRange();
    }

    /**
     * Year and month, from four years back to the current month.
     */
    public void initYYMM(int type) {
        mIsDateTime = false;
        removeAllViews();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        String[] years = new String[5];
        for (int i = 0; i < years.length; i++) {
            years[i] = (year - 4 + i) + "年";
        }
        mFirstPicker = addPicker(years);
        mFirstPicker.setValue(years.length - 1);
        mSecondPicker = addPicker(null);
        updateMonthRange();
        mSecondPicker.setValue(now.get(Calendar.MONTH));
    }

    /**
     * The chosen moment in milliseconds; 0 when nothing can be chosen or the picker is not a
     * date-time one.
     */
    public long getTime() {
        if (!mIsDateTime) {
            return 0;
        }
        Calendar time = (Calendar) mStartDay.clone();
        time.add(Calendar.DAY_OF_MONTH, mFirstPicker.getValue());
        time.set(Calendar.HOUR_OF_DAY, mSecondPicker.getValue());
        time.set(Calendar.MINUTE, mThirdPicker.getValue() * MINUTE_STEP);
        if (mIsNowStart && time.before(mEarliest)) {
            return 0;
        }
        return time.getTimeInMillis();
    }

    /**
     * e.g. "2024-03".
     */
    public String getYYMM() {
        int year = Calendar.getInstance().get(Calendar.YEAR) - 4 + mFirstPicker.getValue();
        return String.format(Locale.CHINA, "%d-%02d", year, mSecondPicker.getValue() + 1);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (mIsDateTime) {
            updateDateTimeRange();
        } else {
            updateMonthRange();
        }
    }

    private NumberPicker addPicker(String[] labels) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (labels != null) {
            setRange(picker, 0, labels);
        }
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Values run from min to min + labels.length - 1; the value is kept inside the new range.
     */
    private static void setRange(NumberPicker picker, int min, String[] labels) {
        int value = picker.getValue();
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(min + labels.length - 1);
        picker.setMinValue(min);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.max(min, Math.min(value, min + labels.length - 1)));
    }

    /**
     * With setIsNowStart(true), hours and minutes before the earliest moment are left out on the
     * first day.
     */
    private void updateDateTimeRange() {
        boolean first = mIsNowStart && mFirstPicker.getValue() == 0;
        int minHour = first ? mEarliest.get(Calendar.HOUR_OF_DAY) : 0;
        setRange(mSecondPicker, minHour, labels(minHour, 23, 1, "时"));
        boolean firstHour = first && mSecondPicker.getValue() == mEarliest.get(Calendar.HOUR_OF_DAY);
        int minMinute = firstHour ? mEarliest.get(Calendar.MINUTE) / MINUTE_STEP : 0;
        setRange(mThirdPicker, minMinute, labels(minMinute, 60 / MINUTE_STEP - 1, MINUTE_STEP, "分"));
    }

    /**
     * Months after the current one are left out in the current year.
     */
    private void updateMonthRange() {
        Calendar now = Calendar.getInstance();
        int maxMonth = mFirstPicker.getValue() == mFirstPicker.getMaxValue() ? now.get(Calendar.MONTH) : 11;
        String[] months = new String[maxMonth + 1];
        for (int i = 0; i <= maxMonth; i++) {
            months[i] = (i + 1) + "月";
        }
        setRange(mSecondPicker, 0, months);
    }

    private static String[] labels(int from, int to, int step, String unit) {
        String[] labels = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            labels[i - from] = String.format(Locale.CHINA, "%02d%s", i * step, unit);
        }
        return labels;
    }
}
