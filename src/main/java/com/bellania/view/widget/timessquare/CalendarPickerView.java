/*
 * Keeps one shown month (mMonth) and a selection of mStart and an optional mEnd, and render
 * redraws the fixed 42-cell grid from these after each change. Day taps and withSelectedDates go
 * through selectDate, which rejects days outside the span and reports them. The arrows go through
 * moveMonth, which refuses months outside the span. init resets the mode to SINGLE and clears the
 * selection, so inMode and then withSelectedDates must be called after it.
 */
package com.bellania.view.widget.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellania.utils.TimeUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A month grid for picking days between init's minDate (included) and maxDate (excluded); the
 * arrows beside the title move between the months of that span. In RANGE mode the first tap
 * picks the first day and a later day picks the last; a further tap starts a new range.
 * getSelectedDates gives every day of the range, both ends included.
 */
public class CalendarPickerView extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFFE53935;
    private static final int IN_RANGE_COLOR = 0xFFFFCDD2;

    public enum SelectionMode {
        SINGLE,
        RANGE
    }

    public interface OnInvalidDateSelectedListener {
        void onInvalidDateSelected(Date date);
    }

    /**
     * Restyles a day cell after it is drawn.
     */
    public interface CalendarCellDecorator {
        void decorate(TextView cellView, Date date);
    }

    private Date mMinDate;
    private Date mMaxDate;
    private Calendar mMinMonth;
    private Calendar mMonth;
    private SelectionMode mMode = SelectionMode.SINGLE;
    private Date mStart;
    private Date mEnd;
    private List<CalendarCellDecorator> mDecorators = new ArrayList<CalendarCellDecorator>();
    private OnInvalidDateSelectedListener mInvalidListener;
    private TextView mTitle;
    /**
     * Six rows of seven, filled row by row; six weeks cover any month, whatever weekday it starts
     * on.
     */
    private TextView[] mCells = new TextView[42];

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        TextView prev = newCell("\u2039");
        mTitle = newCell("");
        TextView next = newCell("\u203a");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        header.addView(prev);
        // Weight 5 against the arrows' weight 1 each gives the title five sevenths of the row.
        header.addView(mTitle, new LayoutParams(0, prev.getLayoutParams().height, 5));
        header.addView(next);
        addView(header);

        LinearLayout names = new LinearLayout(context);
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        int firstDay = Calendar.getInstance().getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed 1 to 7 from Sunday, matching Calendar's day constants.
            // Starting from the locale's first day, the index wraps round: with Monday (2) first,
            // i = 0 gives 2 and i = 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
            names.addView(newCell(weekdays[(firstDay - 1 + i) % 7 + 1]));
        }
        addView(names);

        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cells outside the shown month are blank and carry no date.
                if (v.getTag() != null) {
                    selectDate((Date) v.getTag());
                    render();
                }
            }
        };
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int day = 0; day < 7; day++) {
                TextView cell = newCell("");
                cell.setOnClickListener(dayClick);
                mCells[week * 7 + day] = cell;
                row.addView(cell);
            }
            addView(row);
        }
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        cell.setLayoutParams(new LayoutParams(0,
                (int) (40 * getResources().getDisplayMetrics().density), 1));
        return cell;
    }

    public CalendarPickerView init(Date minDate, Date maxDate) {
        mMinDate = TimeUtils.startOfDay(minDate);
        mMaxDate = TimeUtils.startOfDay(maxDate);
        mMinMonth = Calendar.getInstance();
        mMinMonth.setTime(mMinDate);
        mMinMonth.set(Calendar.DAY_OF_MONTH, 1);
        // Both calendars hold the 1st of minDate's month at minDate's time of day, and every cell
        // date in render inherits that time.
        mMonth = (Calendar) mMinMonth.clone();
        mMode = SelectionMode.SINGLE;
        mStart = null;
        mEnd = null;
        render();
        return this;
    }

    public CalendarPickerView inMode(SelectionMode mode) {
        mMode = mode;
        return this;
    }

    /**
     * Selects the dates as if tapped in turn, and shows the month of the first selected day.
     */
    public CalendarPickerView withSelectedDates(Collection<Date> dates) {
        for (Date date : dates) {
            selectDate(TimeUtils.startOfDay(date));
        }
        if (mStart != null) {
            mMonth.setTime(mStart);
            mMonth.set(Calendar.DAY_OF_MONTH, 1);
        }
        render();
        return this;
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        mDecorators = decorators;
        render();
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        mInvalidListener = listener;
    }

    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<Date>();
        if (mStart != null) {
            // With no end, only the start day is returned. Example: for the 3rd to the 5th, the
            // loop adds the 3rd, 4th and 5th and stops once day passes last.
            Date last = mEnd != null ? mEnd : mStart;
            Calendar day = Calendar.getInstance();
            day.setTime(mStart);
            while (!day.getTime().after(last)) {
                dates.add(day.getTime());
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return dates;
    }

    /**
     * Fixes the view's size at what it measures now, so that a dialog holding it keeps its size.
     */
    public void fixDialogDimens() {
        // Needs layout params, so the view must already be in a parent and measured.
        getLayoutParams().width = getMeasuredWidth();
        getLayoutParams().height = getMeasuredHeight();
        requestLayout();
    }

    private boolean isSelectable(Date date) {
        return !date.before(mMinDate) && date.before(mMaxDate);
    }

    private void selectDate(Date date) {
        if (!isSelectable(date)) {
            if (mInvalidListener != null) {
                mInvalidListener.onInvalidDateSelected(date);
            }
            return;
        }
        // Only a RANGE selection with a start and no end takes an end, and only a later day.
        // Tapping the start again or an earlier day restarts there, and any tap after a complete
        // range starts a new one.
        if (mMode == SelectionMode.RANGE && mStart != null && mEnd == null && date.after(mStart)) {
            mEnd = date;
        } else {
            mStart = date;
            mEnd = null;
        }
    }

    private void moveMonth(int months) {
        Calendar month = (Calendar) mMonth.clone();
        month.add(Calendar.MONTH, months);
        // A month is allowed while its 1st falls before maxDate. Example: with maxDate on 10
        // March, March is reachable but April is not.
        if (!month.before(mMinMonth) && month.getTime().before(mMaxDate)) {
            mMonth = month;
            render();
        }
    }

    private void render() {
        // Before init there is no month, so setDecorators draws nothing.
        if (mMonth == null) {
            return;
        }
        mTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(mMonth.getTime()));
        Calendar day = (Calendar) mMonth.clone();
        // Steps back to the first day of the week holding the 1st. Example: with Sunday first, a
        // month starting on a Wednesday (4) goes back (4 - 1 + 7) % 7 = 3 days.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        for (TextView cell : mCells) {
            Date date = day.getTime();
            boolean inMonth = day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
            cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
            cell.setTag(inMonth ? date : null);
            cell.setBackgroundColor(Color.TRANSPARENT);
            cell.setTextColor(isSelectable(date) ? 0xFF333333 : 0xFFBBBBBB);
            if (inMonth && mStart != null) {
                // equals compares exact instants, so a selected day matches only when its time of
                // day agrees with the cells'; a tapped day is a cell's own date.
                if (date.equals(mStart) || date.equals(mEnd)) {
                    cell.setBackgroundColor(SELECTED_COLOR);
                    cell.setTextColor(Color.WHITE);
                } else if (mEnd != null && date.after(mStart) && date.before(mEnd)) {
                    cell.setBackgroundColor(IN_RANGE_COLOR);
                }
            }
            if (inMonth) {
                // Decorators run last, after the selection colours, so they can override them;
                // blank cells skip them.
                for (CalendarCellDecorator decorator : mDecorators) {
                    decorator.decorate(cell, date);
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
