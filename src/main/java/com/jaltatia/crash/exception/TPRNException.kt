/*
 * Unchecked exception whose four constructors each pass straight to the matching RuntimeException
 * constructor.
 */
package com.jaltatia.crash.exception

class TPRNException : RuntimeException {

    constructor() : super()

    constructor(s: String) : super(s)

    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
