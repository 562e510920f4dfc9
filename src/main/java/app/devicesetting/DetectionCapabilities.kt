/*
 * Answers, per channel id, whether a detection type can push messages, raise sound, light or
 * red-blue light alarms, or drive linkage tracking. It does this by reading boolean flags from the
 * linkage capability and the detection info that SettingManagerContext returns for that channel.
 * The object holds no state: every call queries SettingManagerContext again, so results reflect
 * the context at call time and calls can be made in any order. Single-flag checks sit at the
 * bottom, alarm aggregates OR those checks together, and the two feature checks OR push, alarms
 * and tracking. A missing capability object or a null flag counts as unsupported throughout,
 * because each lookup is compared with == true.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

/**
 * Detection event capabilities of a channel: message push, sound / light / red-blue light
 * alarms and linkage tracking. Push is supported when either the linkage capability or the
 * detection info reports it; alarms and tracking come from the linkage capability only.
 */
object DetectionCapabilities {

    /**
     * Because || short-circuits, the detection info is fetched only when the linkage side is not
     * true. Example: if the linkage capability is null and the detection info has isSupportTltPush
     * true, the first operand gives null == true, which is false, and the second gives true, so
     * push is reported as supported. If both objects are null, the result is false.
     */
    fun supportsTltPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportTltMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportTltPush == true

    /**
     * This follows the same two-source rule as the Tlt check. The linkage flag name includes Msg
     * (isSupportLrMsgPush) while the detection-info flag leaves it out (isSupportLrPush). The push
     * checks below keep that naming split, with one exception at the Ppd check.
     */
    fun supportsLrPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportLrMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportLrPush == true

    fun supportsPirDetPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPirDetMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportPirDetPush == true

    fun supportsAePush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportAeMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportAePush == true

    fun supportsIdPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportIdMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportIdPush == true

    fun supportsFmPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportFmMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportFmPush == true

    fun supportsCryDetPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportCryDetMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportCryDetPush == true

    fun supportsOdPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportOdMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportOdPush == true

    fun supportsFrPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportFrMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportFrPush == true

    fun supportsCdPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportCdMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportCdPush == true

    fun supportsWdPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportWdMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportWdPush == true

    fun supportsWfdPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportWfdMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportWfdPush == true

    fun supportsFdPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportFdMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportFdPush == true

    fun supportsPgPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPgMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportPgPush == true

    /**
     * Pkgd has this push check, but unlike the other push types it has no sound, light or
     * aggregate alarm method in this object. Nothing here reports alarm support for it.
     */
    fun supportsPkgdPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPkgdMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportPkgdPush == true

    fun supportsScPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportScMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportScPush == true

    fun supportsFodPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportFodMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportFodPush == true

    fun supportsErPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportErMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportErPush == true

    fun supportsMdPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportMdMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportMdPush == true

    fun supportsPdPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPdMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportPdPush == true

    fun supportsEdPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportEdMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportEdPush == true

    /**
     * The linkage side follows the Ppd naming, but the detection-info side reads
     * isSupportPeopleDetPush. A search for Ppd names therefore finds only the first half of this
     * check.
     */
    fun supportsPpdPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPpdMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportPeopleDetPush == true

    fun supportsTlPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportTlMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportTlPush == true

    fun supportsTtPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportTtMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportTtPush == true

    /**
     * This result also feeds supportsLcdFeatures, so a change to either source flag here also
     * changes whether the Lcd feature check passes.
     */
    fun supportsLcdPush(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportLcdMsgPush == true ||
            SettingManagerContext.getDetectionInfo(channelId)?.isSupportLcdPush == true

    /**
     * This is a three-way OR over sound, light and red-blue light, and any one supported flag is
     * enough. Example: if the linkage capability has only isSupportIdRBLightAlarm true, the
     * operands return false, false, then true. Each operand re-reads the linkage capability, so up
     * to three lookups happen per call.
     */
    fun supportsIdAlarms(channelId: Int): Boolean =
        supportsIdSoundAlarm(channelId) || supportsIdLightAlarm(channelId) || supportsIdRbLightAlarm(channelId)

    fun supportsLcdAlarms(channelId: Int): Boolean =
        supportsLcdSoundAlarm(channelId) || supportsLcdLightAlarm(channelId) || supportsLcdRbLightAlarm(channelId)

    /**
     * Cd has no red-blue light check in this object, so only the sound and light flags count
     * toward this result.
     */
    fun supportsCdAlarms(channelId: Int): Boolean =
        supportsCdSoundAlarm(channelId) || supportsCdLightAlarm(channelId)

    fun supportsOdAlarms(channelId: Int): Boolean =
        supportsOdSoundAlarm(channelId) || supportsOdLightAlarm(channelId) || supportsOdRbLightAlarm(channelId)

    fun supportsFrAlarms(channelId: Int): Boolean =
        supportsFrSoundAlarm(channelId) || supportsFrLightAlarm(channelId)

    fun supportsWdAlarms(channelId: Int): Boolean =
        supportsWdSoundAlarm(channelId) || supportsWdLightAlarm(channelId)

    fun supportsCryDetAlarms(channelId: Int): Boolean =
        supportsCryDetSoundAlarm(channelId) || supportsCryDetLightAlarm(channelId)

    fun supportsFmAlarms(channelId: Int): Boolean =
        supportsFmSoundAlarm(channelId) || supportsFmLightAlarm(channelId)

    /**
     * Ppd is one of the five types (Id, Lcd, Od, Ppd, Md) whose alarm check also includes red-blue
     * light. Every other alarm aggregate here combines only sound and light.
     */
    fun supportsPpdAlarms(channelId: Int): Boolean =
        supportsPpdSoundAlarm(channelId) || supportsPpdLightAlarm(channelId) || supportsPpdRbLightAlarm(channelId)

    fun supportsEdAlarms(channelId: Int): Boolean =
        supportsEdSoundAlarm(channelId) || supportsEdLightAlarm(channelId)

    fun supportsMdAlarms(channelId: Int): Boolean =
        supportsMdSoundAlarm(channelId) || supportsMdLightAlarm(channelId) || supportsMdRbLightAlarm(channelId)

    fun supportsFodAlarms(channelId: Int): Boolean =
        supportsFodSoundAlarm(channelId) || supportsFodLightAlarm(channelId)

    fun supportsPirDetAlarms(channelId: Int): Boolean =
        supportsPirDetSoundAlarm(channelId) || supportsPirDetLightAlarm(channelId)

    fun supportsErAlarms(channelId: Int): Boolean =
        supportsErSoundAlarm(channelId) || supportsErLightAlarm(channelId)

    fun supportsWfdAlarms(channelId: Int): Boolean =
        supportsWfdSoundAlarm(channelId) || supportsWfdLightAlarm(channelId)

    fun supportsPgAlarms(channelId: Int): Boolean =
        supportsPgSoundAlarm(channelId) || supportsPgLightAlarm(channelId)

    fun supportsScAlarms(channelId: Int): Boolean =
        supportsScSoundAlarm(channelId) || supportsScLightAlarm(channelId)

    fun supportsTtAlarms(channelId: Int): Boolean =
        supportsTtSoundAlarm(channelId) || supportsTtLightAlarm(channelId)

    fun supportsLrAlarms(channelId: Int): Boolean =
        supportsLrSoundAlarm(channelId) || supportsLrLightAlarm(channelId)

    fun supportsTltAlarms(channelId: Int): Boolean =
        supportsTltSoundAlarm(channelId) || supportsTltLightAlarm(channelId)

    fun supportsAeAlarms(channelId: Int): Boolean =
        supportsAeSoundAlarm(channelId) || supportsAeLightAlarm(channelId)

    fun supportsTlAlarms(channelId: Int): Boolean =
        supportsTlSoundAlarm(channelId) || supportsTlLightAlarm(channelId)

    fun supportsPdAlarms(channelId: Int): Boolean =
        supportsPdSoundAlarm(channelId) || supportsPdLightAlarm(channelId)

    /**
     * Like every two-way aggregate above, this returns false when the linkage capability is null,
     * because both single checks then compare null with true.
     */
    fun supportsFdAlarms(channelId: Int): Boolean =
        supportsFdSoundAlarm(channelId) || supportsFdLightAlarm(channelId)

    /**
     * The single-flag checks start here. Each reads one linkage capability boolean and maps both a
     * null capability and a false flag to false, so callers cannot tell an absent capability from
     * an explicit no.
     */
    fun supportsTltSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportTltSoundAlarm == true

    fun supportsLrSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportLrSoundAlarm == true

    fun supportsPirDetSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPirDetSoundAlarm == true

    fun supportsAeSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportAeSoundAlarm == true

    /**
     * Used by supportsIdAlarms and, through it, by supportsIdFeatures, so this flag alone can make
     * the Id feature check pass.
     */
    fun supportsIdSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportIdSoundAlarm == true

    fun supportsLcdSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportLcdSoundAlarm == true

    fun supportsCdSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportCdSoundAlarm == true

    fun supportsOdSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportOdSoundAlarm == true

    fun supportsFrSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportFrSoundAlarm == true

    fun supportsWdSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportWdSoundAlarm == true

    fun supportsCryDetSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportCryDetSoundAlarm == true

    fun supportsFmSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportFmSoundAlarm == true

    fun supportsPpdSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPpdSoundAlarm == true

    fun supportsEdSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportEdSoundAlarm == true

    fun supportsMdSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportMdSoundAlarm == true

    fun supportsFodSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportFodSoundAlarm == true

    fun supportsPdSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPdSoundAlarm == true

    fun supportsErSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportErSoundAlarm == true

    fun supportsWfdSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportWfdSoundAlarm == true

    fun supportsFdSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportFdSoundAlarm == true

    fun supportsPgSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPgSoundAlarm == true

    fun supportsScSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportScSoundAlarm == true

    fun supportsTtSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportTtSoundAlarm == true

    fun supportsTlSoundAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportTlSoundAlarm == true

    /**
     * The light alarm checks begin here. Each aggregate calls both the sound and the light method
     * with the same prefix, so a new type added to the two-way aggregates needs both a sound and a
     * light method.
     */
    fun supportsTltLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportTltLightAlarm == true

    fun supportsLrLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportLrLightAlarm == true

    fun supportsPirDetLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPirDetLightAlarm == true

    fun supportsAeLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportAeLightAlarm == true

    fun supportsIdLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportIdLightAlarm == true

    fun supportsLcdLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportLcdLightAlarm == true

    fun supportsCdLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportCdLightAlarm == true

    fun supportsOdLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportOdLightAlarm == true

    fun supportsFrLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportFrLightAlarm == true

    fun supportsWdLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportWdLightAlarm == true

    fun supportsCryDetLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportCryDetLightAlarm == true

    fun supportsFmLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportFmLightAlarm == true

    fun supportsPpdLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPpdLightAlarm == true

    fun supportsEdLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportEdLightAlarm == true

    fun supportsPdLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPdLightAlarm == true

    fun supportsMdLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportMdLightAlarm == true

    fun supportsFodLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportFodLightAlarm == true

    fun supportsErLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportErLightAlarm == true

    fun supportsWfdLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportWfdLightAlarm == true

    fun supportsPgLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPgLightAlarm == true

    fun supportsScLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportScLightAlarm == true

    fun supportsTtLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportTtLightAlarm == true

    fun supportsFdLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportFdLightAlarm == true

    /**
     * This is the last light check. Tl and Tlt are distinct prefixes with their own flags, so the
     * Tl aggregate reads only the Tl sound and light flags.
     */
    fun supportsTlLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportTlLightAlarm == true

    /**
     * Red-blue light checks exist only for the five types whose aggregates call them. The
     * capability flag spells this part as RB (isSupportIdRBLightAlarm), while the method names use
     * Rb.
     */
    fun supportsIdRbLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportIdRBLightAlarm == true

    fun supportsLcdRbLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportLcdRBLightAlarm == true

    fun supportsOdRbLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportOdRBLightAlarm == true

    fun supportsMdRbLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportMdRBLightAlarm == true

    /**
     * This feeds supportsPpdAlarms only, because no features check in this object covers Ppd.
     */
    fun supportsPpdRbLightAlarm(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportPpdRBLightAlarm == true

    /**
     * Linkage tracking is checked only for Lcd and Id, and each result is used only by the
     * matching features check below.
     */
    fun supportsLcdLinkageTrack(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportLcdLinkageTrack == true

    fun supportsIdLinkageTrack(channelId: Int): Boolean =
        SettingManagerContext.getLinkageCapability(channelId)?.isSupportIdLinkageTrack == true

    /**
     * Returns true when any of push, alarms or tracking is supported, evaluated left to right with
     * short-circuiting. Example: if supportsLcdPush is false and only isSupportLcdRBLightAlarm is
     * true, the alarm aggregate returns true after two false lookups, and tracking is never
     * checked. In the worst case this reads the linkage capability five times and the detection
     * info once.
     */
    fun supportsLcdFeatures(channelId: Int): Boolean =
        supportsLcdPush(channelId) || supportsLcdAlarms(channelId) || supportsLcdLinkageTrack(channelId)

    /**
     * This has the same shape as the Lcd features check, built from the Id push, three-way alarm
     * and tracking checks. It returns false only when every one of those flags is false or its
     * source object is missing.
     */
    fun supportsIdFeatures(channelId: Int): Boolean =
        supportsIdPush(channelId) || supportsIdAlarms(channelId) || supportsIdLinkageTrack(channelId)
}
