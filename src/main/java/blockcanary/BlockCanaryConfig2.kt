/*
 * Holds BlockCanary monitoring settings as immutable constructor properties with defaults, plus a
 * no-op default callback for reported evil events. Equality, hashing and the string form are
 * written out by hand over all ten properties, so adding a property means updating equals,
 * hashCode and toString together, or equal configs may hash differently.
 */
package blockcanary

import app.report.ReportData

/**
 * Configuration for BlockCanary monitoring.
 */
class BlockCanaryConfig2(
    /** Toggles BlockCanary monitoring. */
    val enabled: Boolean = true,

    /** Evil threshold in ms. */
    val evilThresholdMs: Int = 500,

    /** Evil threshold in ms for method info. */
    val evilMethodThresholdMs: Int = 10,

    val traceInternal: Int = 0,

    val stackSize: Int = 30,

    val filterCycleCount: Int = 10,

    val filterCycleThresholdMs: Int = 5,

    val rejectPolicy: RejectPolicy = RejectPolicy.FALLBACK,

    /**
     * Evil callback
     */
    val onEvilCallback: (ReportData) -> Unit = EmptyEvilCallback,

    /** 是否解析方法数据 */
    val parseMethodData: Boolean = true
) {
    /** Default callback that ignores the report. */
    object EmptyEvilCallback : Function1<ReportData, Unit> {
        /**
         * Ignores the report, so a config built without a callback still has a non-null function
         * to invoke.
         */
        public override fun invoke(report: ReportData) {
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BlockCanaryConfig2) {
            return false
        }
        val rocket = other
        // All ten properties must match. onEvilCallback is compared with the function object's own
        // equals, and since EmptyEvilCallback is a single object, two configs left on the default
        // callback compare equal here.
        if (this.enabled != rocket.enabled || this.evilThresholdMs != rocket.evilThresholdMs || this.evilMethodThresholdMs != rocket.evilMethodThresholdMs || this.traceInternal != rocket.traceInternal || this.stackSize != rocket.stackSize || this.filterCycleCount != rocket.filterCycleCount || this.filterCycleThresholdMs != rocket.filterCycleThresholdMs || this.rejectPolicy != rocket.rejectPolicy || this.onEvilCallback != rocket.onEvilCallback || this.parseMethodData != rocket.parseMethodData) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val result = if (this.enabled) 1 else 0
        // Folds the properties in declaration order with multiplier 31, counting booleans as 1 or
        // 0; for example, enabled=true and evilThresholdMs=500 give 1*31+500=531 before the next
        // property is folded in.
        return ((((((((result * 31 + this.evilThresholdMs.hashCode()) * 31 + this.evilMethodThresholdMs.hashCode()) * 31 + this.traceInternal.hashCode()) * 31 + this.stackSize.hashCode()) * 31 + this.filterCycleCount.hashCode()) * 31 + this.filterCycleThresholdMs.hashCode()) * 31 + this.rejectPolicy.hashCode()) * 31 + this.onEvilCallback.hashCode()) * 31 + (if (this.parseMethodData) 1 else 0)
    }

    override fun toString(): String {
        // The labels in this output are not the property names, so search logs by these spellings.
        return "TPBlockCanaryConfig(enable=" + this.enabled + ", evilThreadsholdMs=" + this.evilThresholdMs + ", evilMethodThreadsholdMs=" + this.evilMethodThresholdMs + ", traceInternal=" + this.traceInternal + ", stackSize=" + this.stackSize + ", filterCycleCount=" + this.filterCycleCount + ", filterCycleThreadsholdMs=" + this.filterCycleThresholdMs + ", rejectPolicy=" + this.rejectPolicy + ", onEvilCallback=" + this.onEvilCallback + ", parseMethodData=" + this.parseMethodData + ")"
    }
}
