/*
 * Enumerates power modes, each built with an integer code; DEFAULT uses -1.
 */
package app.ids2

enum class PowerMode(value: Int) {
    DEFAULT(-1),
    NORMAL(0),
    LOW(1),
    LOW_DRY(2),
    LOW_LI(3),
    NO_POWER(4),
    NO_POWER_DRY(5),
    NO_POWER_LI(6),

    ;
}
