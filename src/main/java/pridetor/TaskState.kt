/*
 * Lists task states: progress stages, completion, and several failure causes.
 */
package pridetor

enum class TaskState {
    Invalid,
    Start,
    Downloading,
    Transfering,
    Completed,
    TaskFull,
    NoNetwork,
    NoSpace,
    RecordDeleted,
    DeviceUnbind;
}
