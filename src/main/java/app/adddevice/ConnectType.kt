/*
 * Distinguishes a local connection from a remote one.
 */
package app.adddevice

enum class ConnectType {
    Local, Remote;
}
