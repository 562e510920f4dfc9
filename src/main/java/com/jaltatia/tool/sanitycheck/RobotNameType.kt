package com.jaltatia.tool.sanitycheck

/**
 * What a robot name is given to. Only the ordinal reaches the native checker, so the order is
 * part of its contract.
 */
enum class RobotNameType {
    MAP,
    AREA
}
