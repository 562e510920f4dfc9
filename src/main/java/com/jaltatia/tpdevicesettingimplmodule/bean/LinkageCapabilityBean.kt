/*
 * Answers, for a device, which linkage actions are available for which event types, using ten
 * capability strings that are held as mutable constructor properties. Each action family has one
 * per-event check that looks up the event's character, counted from the end of that family's
 * string. Fixed-number properties name single events on top of those checks, and the aggregate
 * properties OR those named events together. The track scale, track time and track back-time
 * checks also require the target-track bit for the same event. Nothing is cached, so every getter
 * reads the strings as they are at call time and sees any reassignment at once.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

// Each capability string is a bit string read from the right: event type n is the n-th character from the end.
data class LinkageCapabilityBean(
    var msgPushCapability: String = "",
    var soundAlarmCapability: String = "",
    var lightAlarmCapability: String = "",
    var linkageTrackCapability: String = "",
    var targetTrackCapability: String = "",
    var trackScaleCapability: String = "",
    var trackTimeCapability: String = "",
    var rbLightAlarmCapability: String = "",
    var trackBackTimeCapability: String = "",
    var ptzRegionCapability: String = ""
) {
    /**
     * True when at least one of the sound, light or RB-light aggregates is true. Events that are
     * not named in those aggregates do not count here. For example, a sound string whose only '1'
     * is at event 26 gives false.
     */
    val isSupportAlarmCapability: Boolean
        get() = isSupportSoundAlarmCapability || isSupportLightAlarmCapability  || isSupportRBLightAlarmCapability

    /**
     * The range check rejects zero, negative and too-large event types before indexing. With an
     * empty string the range is 1..0, so every event type returns false. Example: with "0101",
     * event 1 reads index 3 ('1', true), event 2 reads index 2 ('0', false) and event 5 lies
     * outside 1..4 (false).
     */
    fun isSupportEventSoundAlarm(eventType: Int): Boolean {
        return if (eventType in 1..(soundAlarmCapability).length) soundAlarmCapability[soundAlarmCapability.length - eventType] == '1' else false
    }

    /**
     * Uses the same right-to-left lookup and bounds rule as the sound check, applied to the light
     * alarm string.
     */
    fun isSupportEventLightAlarm(eventType: Int): Boolean {
        return if (eventType in 1..(lightAlarmCapability).length) lightAlarmCapability[lightAlarmCapability.length - eventType] == '1' else false
    }

    /**
     * Uses the same right-to-left lookup and bounds rule, applied to the RB-light string.
     */
    fun isSupportEventRBLightAlarm(eventType: Int): Boolean {
        return if (eventType in 1..rbLightAlarmCapability.length) rbLightAlarmCapability[rbLightAlarmCapability.length - eventType] == '1' else false
    }

    /**
     * ORs 23 named sound events: 1 to 19 except 20 and above, plus 31, 35, 46 and 51. It
     * short-circuits at the first '1' it finds, and each term re-checks the string's bounds. An
     * empty string makes this false.
     */
    val isSupportSoundAlarmCapability: Boolean
        get() = isSupportMdSoundAlarm || isSupportIdSoundAlarm || isSupportLcdSoundAlarm || isSupportPpdSoundAlarm || isSupportFdSoundAlarm
                    || isSupportOdSoundAlarm || isSupportErSoundAlarm || isSupportLrSoundAlarm || isSupportWdSoundAlarm
                    || isSupportPgSoundAlarm || isSupportFmSoundAlarm || isSupportPdSoundAlarm || isSupportCdSoundAlarm
                    || isSupportTltSoundAlarm || isSupportTlSoundAlarm || isSupportTtSoundAlarm || isSupportAeSoundAlarm
                    || isSupportWfdSoundAlarm || isSupportScSoundAlarm || isSupportCryDetSoundAlarm || isSupportPirDetSoundAlarm
                    || isSupportEdSoundAlarm || isSupportFrSoundAlarm

    /**
     * Covers the same 23 event numbers as the sound aggregate, read from the light alarm string
     * instead.
     */
    val isSupportLightAlarmCapability: Boolean
        get() = isSupportMdLightAlarm || isSupportIdLightAlarm || isSupportLcdLightAlarm || isSupportPpdLightAlarm || isSupportFdLightAlarm
                    || isSupportOdLightAlarm || isSupportErLightAlarm || isSupportLrLightAlarm || isSupportWdLightAlarm
                    || isSupportPgLightAlarm || isSupportFmLightAlarm || isSupportPdLightAlarm || isSupportCdLightAlarm
                    || isSupportTltLightAlarm || isSupportTlLightAlarm || isSupportTtLightAlarm || isSupportAeLightAlarm
                    || isSupportWfdLightAlarm || isSupportScLightAlarm || isSupportCryDetLightAlarm || isSupportPirDetLightAlarm
                    || isSupportEdLightAlarm || isSupportFrLightAlarm

    /**
     * Only five events (1, 2, 3, 4 and 18) are checked, because the RB-light family defines named
     * properties for just these.
     */
    val isSupportRBLightAlarmCapability: Boolean
        get() = isSupportMdRBLightAlarm || isSupportOdRBLightAlarm || isSupportLcdRBLightAlarm || isSupportIdRBLightAlarm || isSupportPpdRBLightAlarm

    /**
     * Event 57 is not part of the message-push aggregate below. A '1' only at this position
     * therefore leaves isSupportMsgPushCapability false.
     */
    val isSupportPkgdMsgPush: Boolean
        get() = isSupportEventMsgPush(57)
    /**
     * Message push for event 51 is declared here. The sound and light families declare their event
     * 51 property inside their own blocks.
     */
    val isSupportFrMsgPush: Boolean
        get() = isSupportEventMsgPush(51)
    /**
     * Covers the same 23 event numbers as the sound and light aggregates, read from the
     * message-push string.
     */
    val isSupportMsgPushCapability: Boolean
        get() = isSupportMdMsgPush || isSupportIdMsgPush || isSupportLcdMsgPush || isSupportPpdMsgPush || isSupportFdMsgPush
                    || isSupportOdMsgPush || isSupportErMsgPush || isSupportLrMsgPush || isSupportWdMsgPush
                    || isSupportPgMsgPush || isSupportFmMsgPush || isSupportPdMsgPush || isSupportCdMsgPush
                    || isSupportTltMsgPush || isSupportTlMsgPush || isSupportTtMsgPush || isSupportAeMsgPush
                    || isSupportWfdMsgPush || isSupportScMsgPush || isSupportCryDetMsgPush || isSupportPirDetMsgPush
                    || isSupportEdMsgPush || isSupportFrMsgPush

    /**
     * This is the base check that every message-push property calls. Example: with "100" (length
     * 3), event 3 reads index 0 ('1', true) and event 1 reads index 2 ('0', false).
     */
    fun isSupportEventMsgPush(eventType: Int): Boolean {
        return if (eventType in 1..msgPushCapability.length) msgPushCapability[msgPushCapability.length - eventType] == '1' else false
    }

    /**
     * Each name prefix maps to the same event number in every family, for example Md is 1, Od is 2
     * and Fd is 17. Changing a number here changes only the message-push result for that name.
     */
    val isSupportMdMsgPush: Boolean
        get() = isSupportEventMsgPush(1)
    val isSupportPpdMsgPush: Boolean
        get() = isSupportEventMsgPush(18)
    val isSupportFdMsgPush: Boolean
        get() = isSupportEventMsgPush(17)
    val isSupportOdMsgPush: Boolean
        get() = isSupportEventMsgPush(2)
    val isSupportErMsgPush: Boolean
        get() = isSupportEventMsgPush(5)
    val isSupportLrMsgPush: Boolean
        get() = isSupportEventMsgPush(6)
    val isSupportWdMsgPush: Boolean
        get() = isSupportEventMsgPush(7)
    val isSupportPgMsgPush: Boolean
        get() = isSupportEventMsgPush(8)
    val isSupportFmMsgPush: Boolean
        get() = isSupportEventMsgPush(9)
    val isSupportPdMsgPush: Boolean
        get() = isSupportEventMsgPush(10)
    val isSupportCdMsgPush: Boolean
        get() = isSupportEventMsgPush(19)
    val isSupportTltMsgPush: Boolean
        get() = isSupportEventMsgPush(13)
    val isSupportTlMsgPush: Boolean
        get() = isSupportEventMsgPush(11)
    val isSupportTtMsgPush: Boolean
        get() = isSupportEventMsgPush(12)
    val isSupportAeMsgPush: Boolean
        get() = isSupportEventMsgPush(16)
    val isSupportIdMsgPush: Boolean
        get() = isSupportEventMsgPush(4)
    val isSupportLcdMsgPush: Boolean
        get() = isSupportEventMsgPush(3)
    val isSupportWfdMsgPush: Boolean
        get() = isSupportEventMsgPush(14)
    val isSupportScMsgPush: Boolean
        get() = isSupportEventMsgPush(15)
    val isSupportCryDetMsgPush: Boolean
        get() = isSupportEventMsgPush(31)
    val isSupportPirDetMsgPush: Boolean
        get() = isSupportEventMsgPush(35)
    val isSupportEdMsgPush: Boolean
        get() = isSupportEventMsgPush(46)
    /**
     * Fc (26), Fg (27) and Fod (38) can be queried one by one, but no aggregate includes them.
     */
    val isSupportFcMsgPush: Boolean
        get() = isSupportEventMsgPush(26)
    val isSupportFgMsgPush: Boolean
        get() = isSupportEventMsgPush(27)
    val isSupportFodMsgPush: Boolean
        get() = isSupportEventMsgPush(38)

    /**
     * The sound properties repeat the message-push numbering, so a given prefix reads the same
     * character position in soundAlarmCapability.
     */
    val isSupportMdSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(1)
    val isSupportPpdSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(18)
    val isSupportFdSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(17)
    val isSupportOdSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(2)
    val isSupportErSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(5)
    val isSupportLrSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(6)
    val isSupportWdSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(7)
    val isSupportPgSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(8)
    val isSupportFmSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(9)
    val isSupportPdSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(10)
    val isSupportCdSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(19)
    val isSupportTltSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(13)
    val isSupportTlSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(11)
    val isSupportTtSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(12)
    val isSupportAeSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(16)
    val isSupportIdSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(4)
    val isSupportLcdSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(3)
    val isSupportWfdSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(14)
    val isSupportScSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(15)
    val isSupportCryDetSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(31)
    val isSupportPirDetSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(35)
    val isSupportEdSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(46)
    /**
     * Event 51 is part of the sound aggregate, so a '1' here alone makes
     * isSupportSoundAlarmCapability true.
     */
    val isSupportFrSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(51)
    val isSupportFcSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(26)
    val isSupportFgSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(27)
    val isSupportFodSoundAlarm: Boolean
        get() = isSupportEventSoundAlarm(38)

    val isSupportMdLightAlarm: Boolean
        get() = isSupportEventLightAlarm(1)
    val isSupportIdLightAlarm: Boolean
        get() = isSupportEventLightAlarm(4)
    val isSupportLcdLightAlarm: Boolean
        get() = isSupportEventLightAlarm(3)
    val isSupportPpdLightAlarm: Boolean
        get() = isSupportEventLightAlarm(18)
    val isSupportFdLightAlarm: Boolean
        get() = isSupportEventLightAlarm(17)
    val isSupportOdLightAlarm: Boolean
        get() = isSupportEventLightAlarm(2)
    val isSupportErLightAlarm: Boolean
        get() = isSupportEventLightAlarm(5)
    val isSupportLrLightAlarm: Boolean
        get() = isSupportEventLightAlarm(6)
    val isSupportWdLightAlarm: Boolean
        get() = isSupportEventLightAlarm(7)
    val isSupportPgLightAlarm: Boolean
        get() = isSupportEventLightAlarm(8)
    val isSupportFmLightAlarm: Boolean
        get() = isSupportEventLightAlarm(9)
    val isSupportPdLightAlarm: Boolean
        get() = isSupportEventLightAlarm(10)
    val isSupportCdLightAlarm: Boolean
        get() = isSupportEventLightAlarm(19)
    val isSupportTltLightAlarm: Boolean
        get() = isSupportEventLightAlarm(13)
    val isSupportTlLightAlarm: Boolean
        get() = isSupportEventLightAlarm(11)
    val isSupportTtLightAlarm: Boolean
        get() = isSupportEventLightAlarm(12)
    val isSupportAeLightAlarm: Boolean
        get() = isSupportEventLightAlarm(16)
    val isSupportWfdLightAlarm: Boolean
        get() = isSupportEventLightAlarm(14)
    val isSupportScLightAlarm: Boolean
        get() = isSupportEventLightAlarm(15)
    val isSupportCryDetLightAlarm: Boolean
        get() = isSupportEventLightAlarm(31)
    val isSupportPirDetLightAlarm: Boolean
        get() = isSupportEventLightAlarm(35)
    val isSupportEdLightAlarm: Boolean
        get() = isSupportEventLightAlarm(46)
    val isSupportFrLightAlarm: Boolean
        get() = isSupportEventLightAlarm(51)
    val isSupportFcLightAlarm: Boolean
        get() = isSupportEventLightAlarm(26)
    val isSupportFgLightAlarm: Boolean
        get() = isSupportEventLightAlarm(27)
    val isSupportFodLightAlarm: Boolean
        get() = isSupportEventLightAlarm(38)

    /**
     * These are the only named RB-light events, and exactly these five make up
     * isSupportRBLightAlarmCapability.
     */
    val isSupportMdRBLightAlarm: Boolean
        get() = isSupportEventRBLightAlarm(1)
    val isSupportOdRBLightAlarm: Boolean
        get() = isSupportEventRBLightAlarm(2)
    val isSupportLcdRBLightAlarm: Boolean
        get() = isSupportEventRBLightAlarm(3)
    val isSupportIdRBLightAlarm: Boolean
        get() = isSupportEventRBLightAlarm(4)
    val isSupportPpdRBLightAlarm: Boolean
        get() = isSupportEventRBLightAlarm(18)

    /**
     * Uses the same bounds rule and right-to-left lookup, applied to the linkage-track string.
     * Only events 3 and 4 have named properties below.
     */
    fun isSupportEventLinkageTrack(eventType: Int): Boolean {
        return if (eventType in 1..this.linkageTrackCapability.length) this.linkageTrackCapability[this.linkageTrackCapability.length - eventType] == '1' else false
    }

    val isSupportIdLinkageTrack: Boolean
        get() = isSupportEventLinkageTrack(4)
    val isSupportLcdLinkageTrack: Boolean
        get() = isSupportEventLinkageTrack(3)

    /**
     * This check is the gate for the scale, time and back-time checks. Any of those returns false
     * for an event whose target-track bit is absent.
     */
    fun isSupportEventTargetTrack(eventType: Int): Boolean {
        return if (eventType in 1..targetTrackCapability.length) targetTrackCapability[targetTrackCapability.length - eventType] == '1' else false
    }

    fun isSupportEventTrackScale(eventType: Int): Boolean {
        // Each string is indexed from its own end, so the two strings may differ in length.
        // Example: with trackScale "10" and targetTrack "1", event 2 finds '1' in the scale
        // string, but 2 is outside 1..1 for the target string, so the result is false.
        return (if (eventType in 1..trackScaleCapability.length) (trackScaleCapability[trackScaleCapability.length - eventType] == '1') else false) && isSupportEventTargetTrack(eventType)
    }

    fun isSupportEventTrackTime(eventType: Int): Boolean {
        return (if (eventType in 1..trackTimeCapability.length) trackTimeCapability[trackTimeCapability.length - eventType] == '1' else false) && isSupportEventTargetTrack(eventType)
    }

    /**
     * Bounds come from getOrNull instead of a range test. An event type larger than the length
     * gives a negative index, zero gives index equal to the length, and a negative event type
     * gives an index past the end. All three yield null and then false. The target-track check
     * runs only when the back-time bit is '1'.
     */
    fun isSupportEventTrackBackTime(eventType: Int): Boolean {
        return if (trackBackTimeCapability.getOrNull(
                trackBackTimeCapability.length - eventType
            ) == '1') isSupportEventTargetTrack(eventType) else false
    }
    /**
     * Uses the same getOrNull bounds rule as back time, but has no target-track requirement. An
     * empty string gives false for every event.
     */
    fun isSupportEventPTZRegion(eventType: Int): Boolean{
        return if (ptzRegionCapability.getOrNull(ptzRegionCapability.length - eventType) == '1')  true else false
    }

    /**
     * True if any of six per-event checks passes for this event. Scale, time, back time and PTZ
     * region are not consulted. The checks short-circuit in the order listed. Example: an event
     * whose only '1' is in targetTrackCapability still returns true.
     */
    fun isSupportEventNotifyList(eventType: Int): Boolean {
        return (if(isSupportEventMsgPush(eventType) || isSupportEventSoundAlarm(eventType) || isSupportEventLightAlarm(eventType) || isSupportEventLinkageTrack(eventType) || isSupportEventTargetTrack(eventType) || isSupportEventRBLightAlarm(eventType)) true else false)
    }
}
