/*
 * Names the initialization stages, from loading through map and config readiness to ready.
 */
package app.state

enum class InitStage {
    LOADING, MAP_READY, CONFIG_READY, READY
}
