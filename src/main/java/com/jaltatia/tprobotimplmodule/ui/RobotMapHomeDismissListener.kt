/*
 * Listens for the create-prompt popup's dismissal and does nothing when it happens.
 */
package com.jaltatia.tprobotimplmodule.ui

import app.map.manage.CreatePromptPopupWindow

class RobotMapHomeDismissListener :
    CreatePromptPopupWindow.CreatePromptDismissListener {
    override fun onDismiss() {}
}
