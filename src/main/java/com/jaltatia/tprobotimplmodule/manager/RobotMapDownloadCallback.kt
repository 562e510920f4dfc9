package com.jaltatia.tprobotimplmodule.manager

import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.media.common.PathFrameBean

/**
 * Answer of a robot map download: onRequest when it starts, then onFinish with error 0 and the
 * parsed map (and the cleaning path where asked for), or a non-zero error and nulls.
 */
interface RobotMapDownloadCallback {
    fun onRequest() {}

    fun onFinish(errorCode: Int, mapFrameBean: MapFrameBean?, pathFrameBean: PathFrameBean?)
}
