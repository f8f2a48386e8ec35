/*
 * States of the device usage service. They are held in DeviceUsageService.status and reported by
 * name to the React Native side.
 */
package com.galberio;

public enum DEVICE_USAGE_SERVICE_STATUS {
    DISTURBED,
    STARTING,
    STARTED,
    STOPPED,
    STOPPING
}
