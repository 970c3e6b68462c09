package com.telrodex.shankephone.coffee.view.timepicker;

/**
 * 滚轮上的一项，显示 name
 */
public class TimeWheelItem {
    private long id;
    private String name;
    private String description;
    private String others;

    public TimeWheelItem(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    /** 滚轮上显示的文字 */
    public String getPickerText() {
        return name;
    }
}
