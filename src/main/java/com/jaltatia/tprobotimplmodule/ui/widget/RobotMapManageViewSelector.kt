/*
 * Binds a view and a marker into a one-argument function that passes each index it receives to
 * onMarkerItemSelected.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import robot.map.MapAreaMarker

class RobotMapManageViewSelector(private val view: RobotMapManageView, private val marker: MapAreaMarker) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        view.onMarkerItemSelected(marker, index)
    }
}
