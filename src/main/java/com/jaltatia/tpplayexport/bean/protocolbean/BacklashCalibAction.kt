/*
 * Holds one optional action string, the value type in BacklashCalib's map.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

class BacklashCalibAction(val action: String? = null)
