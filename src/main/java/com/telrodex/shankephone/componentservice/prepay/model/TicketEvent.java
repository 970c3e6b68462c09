package com.telrodex.shankephone.componentservice.prepay.model;

/**
 * EventBus events between the home screen, the metro map and the real map.
 */
public class TicketEvent {

    /**
     * Clears a station marker: 1 the start, 2 the end, 3 both.
     */
    public static class ClearMetroMapMarker {
        private int type;

        public ClearMetroMapMarker(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Moves the metro map to a station's point on the map picture.
     */
    public static class SwitchMetroMapMarker {
        private double dotX;
        private double dotY;

        public SwitchMetroMapMarker(double dotX, double dotY) {
            this.dotX = dotX;
            this.dotY = dotY;
        }

        public double getDotX() {
            return dotX;
        }

        public double getDotY() {
            return dotY;
        }
    }

    /**
     * A station was chosen on the metro map.
     */
    public static class MetroMapSelectStation {
    }
}
