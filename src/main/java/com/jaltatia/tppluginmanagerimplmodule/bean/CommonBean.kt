/*
 * Holds a numeric error code that defaults to -1 when none is given.
 */
package com.jaltatia.tppluginmanagerimplmodule.bean

class CommonBean(val error_code: Int = -1)
