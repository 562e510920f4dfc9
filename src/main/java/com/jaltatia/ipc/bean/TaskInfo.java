package com.jaltatia.ipc.bean;

/**
 * The state of a request the native context keeps by its id (appGetTaskInfo), so a screen rebuilt
 * after a restart can pick up a finished request's last event. Status 2 means finished.
 */
public class TaskInfo {
    public int status;
    public IPCAppEvent.AppEvent lastEvent;
}
