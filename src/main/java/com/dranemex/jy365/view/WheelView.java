/*
 * Wraps the platform NumberPicker so that its range and labels come from a WheelAdapter and its
 * value is a 0-based item index. User scrolls arrive through the picker's own value-change
 * callback, and programmatic setCurrentItem calls report themselves. Both go to every registered
 * OnWheelChangedListener, in the order the listeners were added.
 */
package com.dranemex.jy365.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件,基于系统的NumberPicker:条目来自WheelAdapter,当前条目用序号表示(0起)。
 * 条目变化时通知OnWheelChangedListener。
 */
public class WheelView extends NumberPicker {
    /**
     * Listeners are kept in the order they were added and are never removed, so a listener added
     * twice is called twice for each change.
     */
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 只能滚动选择,不弹出输入法
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Reached only for changes the picker reports itself, which are user scrolls;
                // NumberPicker.setValue does not fire this callback, so setCurrentItem notifies on
                // its own.
                notifyChanged(oldVal, newVal);
            }
        });
    }

    /** 设置条目,当前条目超出新的个数时停在最后一条 */
    public void setAdapter(WheelAdapter adapter) {
        int count = adapter.getItemsCount();
        // Read before the range changes so the old position survives where possible. With value 7
        // and a new count of 5 it becomes min(7, 4) = 4. With a count of 0 it becomes min(7, 0) =
        // 0.
        int current = Math.min(getValue(), Math.max(0, count - 1));
        // Drops the old labels before the range changes, so the picker never pairs the previous
        // label array with the new range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, count - 1));
        // With no items the range stays 0..0 and no labels are set, so the picker shows the plain
        // number 0.
        if (count > 0) {
            String[] values = new String[count];
            for (int i = 0; i < count; i++) {
                values[i] = adapter.getItem(i);
            }
            setDisplayedValues(values);
        }
        setValue(current);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        int old = getValue();
        setValue(index);
        // Compares against the value read back after setValue, which the picker clamps to its
        // range, so an unchanged or out-of-range index that clamps to the same value fires no
        // event.
        if (old != getValue()) {
            notifyChanged(old, getValue());
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this, oldValue, newValue);
        }
    }
}
