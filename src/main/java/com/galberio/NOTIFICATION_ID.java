/*
 * Notification IDs derived from enum position; DEVICE_USAGE_SERVICE is 1.
 */
package com.galberio;

public enum NOTIFICATION_ID {
    DEVICE_USAGE_SERVICE;

    public int getId() {
        // Adding 1 keeps IDs above 0, which startForeground does not accept. Reordering the
        // entries changes their IDs.
        return this.ordinal() + 1;
    }
}
