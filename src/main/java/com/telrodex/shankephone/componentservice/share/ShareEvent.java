/*
 * Holds two kinds of constants: four int type values and a list of event name strings. Nothing
 * here is computed. All of them are compile-time constants that callers copy into their own code
 * when compiled, so a changed value only takes effect in callers once they are rebuilt.
 */
package com.telrodex.shankephone.componentservice.share;

/**
 * 分享事件常量
 */
public class ShareEvent {

    /**
     * TYPE_1 to TYPE_4 are plain ints equal to their suffix, 1 to 4. Being int constants, they can
     * be used directly as switch case labels.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    /**
     * Each event string is its constant name in lower case; for example EVENT_01_01_03 holds
     * "event_01_01_03". Nothing derives one from the other, so a new entry needs both a name and a
     * matching value.
     */
    public static final String EVENT_01_01 = "event_01_01";
    public static final String EVENT_01_01_01 = "event_01_01_01";
    public static final String EVENT_01_01_02 = "event_01_01_02";
    public static final String EVENT_01_01_03 = "event_01_01_03";
    public static final String EVENT_01_01_04 = "event_01_01_04";
    public static final String EVENT_01_01_05 = "event_01_01_05";
    public static final String EVENT_01_01_06 = "event_01_01_06";
    public static final String EVENT_01_01_07 = "event_01_01_07";
    public static final String EVENT_01_01_08 = "event_01_01_08";
    public static final String EVENT_01_02 = "event_01_02";
    public static final String EVENT_01_03 = "event_01_03";
    public static final String EVENT_01_04 = "event_01_04";
    /**
     * The 01 events jump from 01_04 to 01_06. No EVENT_01_05 exists.
     */
    public static final String EVENT_01_06 = "event_01_06";
    public static final String EVENT_01_06_01 = "event_01_06_01";
    public static final String EVENT_01_07 = "event_01_07";
    public static final String EVENT_01_07_01 = "event_01_07_01";
    public static final String EVENT_01_08 = "event_01_08";
    public static final String EVENT_02_01 = "event_02_01";
    public static final String EVENT_02_01_01 = "event_02_01_01";
    public static final String EVENT_02_01_02 = "event_02_01_02";
    public static final String EVENT_02_01_03 = "event_02_01_03";
    public static final String EVENT_02_02_01 = "event_02_02_01";
    public static final String EVENT_02_02_02 = "event_02_02_02";
    public static final String EVENT_02_02_03 = "event_02_02_03";
    public static final String EVENT_03_01_01 = "event_03_01_01";
    public static final String EVENT_03_01_02 = "event_03_01_02";
    public static final String EVENT_03_01_03 = "event_03_01_03";
    public static final String EVENT_03_01_04 = "event_03_01_04";
    public static final String EVENT_03_01_05 = "event_03_01_05";
    /**
     * EVENT_03_02 follows the three-segment 03_01 events. "event_03_02" is its own string and does
     * not match any "event_03_01_..." value.
     */
    public static final String EVENT_03_02 = "event_03_02";
    public static final String EVENT_04_01_04 = "event_04_01_04";
    public static final String EVENT_04_01_05 = "event_04_01_05";
    public static final String EVENT_04_05 = "event_04_05";
    public static final String EVENT_04_05_01 = "event_04_05_01";
    public static final String EVENT_04_05_02 = "event_04_05_02";
    public static final String EVENT_04_06 = "event_04_06";
    public static final String EVENT_05_01 = "event_05_01";
    public static final String EVENT_05_02 = "event_05_02";
    public static final String EVENT_05_02_01 = "event_05_02_01";
    public static final String EVENT_05_02_02 = "event_05_02_02";
    public static final String EVENT_06_05 = "event_06_05";
    public static final String EVENT_07_01 = "event_07_01";
    public static final String EVENT_07_01_01 = "event_07_01_01";
    public static final String EVENT_07_02 = "event_07_02";
    public static final String EVENT_07_02_01 = "event_07_02_01";
    public static final String EVENT_08_01_01 = "event_08_01_01";
    public static final String EVENT_08_01_02 = "event_08_01_02";
    public static final String EVENT_08_01_03 = "event_08_01_03";
    public static final String EVENT_08_01_04 = "event_08_01_04";
    /**
     * The 99 events, event_99_01 to event_99_03, close the list.
     */
    public static final String EVENT_99_01 = "event_99_01";
    public static final String EVENT_99_02 = "event_99_02";
    public static final String EVENT_99_03 = "event_99_03";

}
