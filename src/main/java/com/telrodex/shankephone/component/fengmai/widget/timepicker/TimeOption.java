package com.telrodex.shankephone.component.fengmai.widget.timepicker;

/**
 * One entry of a picker column: its time, the label shown and two free texts.
 */
public class TimeOption {
    private final long time;
    private final String label;
    private final String extra1;
    private final String extra2;

    public TimeOption(long time, String label, String extra1, String extra2) {
        this.time = time;
        this.label = label;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
