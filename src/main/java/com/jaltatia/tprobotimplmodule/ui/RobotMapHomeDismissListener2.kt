/*
 * Listens for the edit-option popup's dismissal and does nothing when it happens.
 */
package com.jaltatia.tprobotimplmodule.ui

import app.map.manage.EditOptionPopupWindow

class RobotMapHomeDismissListener2 :
    EditOptionPopupWindow.EditOptionDismissListener {
    override fun onDismiss() {}
}
