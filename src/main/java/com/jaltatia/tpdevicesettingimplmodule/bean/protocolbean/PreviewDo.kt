/*
 * Carries preview settings and passes "do" to the Method superclass.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PreviewDo(val preview: PreviewBean):Method("do")
