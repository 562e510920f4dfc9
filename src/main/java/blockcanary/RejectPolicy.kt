/*
 * Two reject policy choices; BlockCanaryConfig2 defaults to FALLBACK.
 */
package blockcanary

enum class RejectPolicy {
    NONE,

    FALLBACK
}
