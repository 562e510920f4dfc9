package com.jaltatia.push.bean;

/**
 * One maker's push service as the push manager drives it. A subclass talks to the maker's SDK;
 * this base keeps whether it is registered and whether pushes are on.
 */
public abstract class BasePushCenter {
    private boolean registered;
    private boolean pushOn;

    /**
     * Whether the app is set up for this service (has its app id and so on).
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * The brand name of the service.
     */
    public abstract String name();

    public void registerPush() {
        registered = true;
    }

    public void unregisterPush() {
        registered = false;
        pushOn = false;
    }

    public void turnOnOrOffPush(boolean isOn) {
        pushOn = isOn;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isPushOn() {
        return pushOn;
    }
}
