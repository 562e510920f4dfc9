/*
 * Holds an integer error code, which is -1 unless one is given.
 */
package com.jaltatia.tppluginmanager.bean

class CommonBean (
    val error_code: Int = -1
)
