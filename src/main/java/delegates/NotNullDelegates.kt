/*
 * Creates a new NotNullVar delegate per call; reading it before assignment throws.
 */
package delegates

object NotNullDelegates {

    fun <T: Any> notNull(): ReadWriteDelegate<Any?, T> = NotNullVar()


}
