package com.telrodex.shankephone.componentservice.common;

import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

/**
 * Events posted on the EventBus between screens.
 */
public class EventModels {

    /**
     * A station picked for a page: stationType tells start or end, pageType which page asked.
     */
    public static class SelectStationEvent {
        private int stationType;
        private StationCode station;
        private int pageType;

        public SelectStationEvent(int stationType, StationCode station, int pageType) {
            this.stationType = stationType;
            this.station = station;
            this.pageType = pageType;
        }

        public int getStationType() {
            return stationType;
        }

        public int getType() {
            return stationType;
        }

        public StationCode getStation() {
            return station;
        }

        public int getPageType() {
            return pageType;
        }

        public int getPosition() {
            return pageType;
        }
    }

    /**
     * A yes/no answer, such as the clause screen's agreement.
     */
    public static class BooleanFlag {
        private boolean flag;

        public BooleanFlag(boolean flag) {
            this.flag = flag;
        }

        public boolean getFlag() {
            return flag;
        }
    }

    /**
     * An image picked by the user.
     */
    public static class ImageItemHolder {
        private ImageItem imageItem;

        public ImageItemHolder(ImageItem imageItem) {
            this.imageItem = imageItem;
        }

        public ImageItem getImageItem() {
            return imageItem;
        }
    }

    /**
     * A filter name with its item count.
     */
    public static class NameCountPair {
        private String name;
        private int count;

        public NameCountPair(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }
}
