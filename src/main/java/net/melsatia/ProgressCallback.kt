package net.melsatia

/**
 * All three methods are abstract and every implementer must supply them.
 */
interface ProgressCallback {

    /**
     * on request progress is updated.
     */
    fun onProgress(progress: Int)

    /**
     * on request finished.
     */
    fun onFinish(code: Int)

    /**
     * on request callback.
     */
    fun onRequest()
}
