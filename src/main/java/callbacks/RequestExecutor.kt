/*
 * Funnels every public request function into the private run. run replaces a null tag with the
 * fixed TAG and a null scope with a new main-thread scope, then hands the request and its three
 * callbacks to BaseExecuteRequest.executeSingleRequestWithScope. Each overload only reorders or
 * renames those arguments and passes no-ops for the callbacks it lacks. A returned Job can be
 * cancelled on its own, while the cancel functions stop whole groups by tag. The callback-taking
 * functions carry numbered JvmNames because several of them erase to the same JVM signature, and
 * Java callers use those names.
 */
package callbacks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * The request executor of the managers and view models. Every call runs a suspend request on the
 * IO dispatcher, in the caller's scope or else on a main scope, and hands a non-null result to the
 * success callback and a JSON, parse or null-pointer failure to the error callback, both on the
 * scope's thread; the finally callback always runs (see [BaseExecuteRequest], which keeps the jobs
 * by tag so they can be cancelled together). The overloads differ only in the names their callers
 * give the same parameters.
 */
object RequestExecutor {

    /**
     * This tag is given to every request whose caller passes no tag, so all untagged requests
     * reach BaseExecuteRequest under one and the same tag.
     */
    private const val TAG = "RequestExecutor"

    /**
     * This is the Kotlin-side accessor for the singleton. Its JVM getter is named getInstance,
     * which is why the function below is renamed.
     */
    val instance: RequestExecutor get() = this

    /**
     * It is renamed to requireInstance on the JVM so that it does not clash with the instance
     * property's getter. Both return the same object.
     */
    @JvmName("requireInstance")
    fun getInstance(): RequestExecutor = this

    /**
     * Returns BaseExecuteRequest.jobsByTag, which maps each tag to a list of string-and-Job pairs.
     */
    fun getJobsByTag(): MutableMap<String, ArrayList<Pair<String, Job>>> = BaseExecuteRequest.jobsByTag

    /**
     * JvmStatic lets Java call this one without INSTANCE. The three functions below do exactly the
     * same cancellation by tag.
     */
    @JvmStatic
    fun cancelRequestsByTag(tags: List<String>) = BaseExecuteRequest.cancelRequestCallBackByTag(tags)

    fun cancelRequests(tags: List<String>) = BaseExecuteRequest.cancelRequestCallBackByTag(tags)

    fun cancelJobs(tags: List<String>) = BaseExecuteRequest.cancelRequestCallBackByTag(tags)

    fun obCancelRequestsByTag(tags: List<String>) = BaseExecuteRequest.cancelRequestCallBackByTag(tags)

    /**
     * Runs the block on the IO dispatcher and returns its result to the calling coroutine.
     */
    suspend fun <T> executeRequestWithBlockExtension(scope: CoroutineScope, block: suspend CoroutineScope.() -> T): T =
        withContext(scope.coroutineContext + Dispatchers.IO, block)

    /**
     * A null scope becomes a new CoroutineScope(Dispatchers.Main) created for this call alone, so
     * no screen's lifecycle cancels such a request. Stop it through the returned Job or its tag.
     */
    private fun <T> run(
        tag: String?,
        scope: CoroutineScope?,
        request: suspend () -> T?,
        success: (T) -> Unit,
        error: (Throwable) -> Unit,
        finally: () -> Unit
    ): Job = BaseExecuteRequest.executeSingleRequestWithScope(
        tag ?: TAG, scope ?: CoroutineScope(Dispatchers.Main), request, success, error, finally
    )

    /**
     * The request is tagged and runs on a new main scope. error defaults to a no-op, so an
     * unhandled failure goes nowhere.
     */
    @JvmName("enqueue1")
    fun <T> enqueue(
        tag: String?,
        request: suspend () -> T?,
        success: (T) -> Unit,
        error: (Throwable) -> Unit = {}
    ): Job = run(tag, null, request, success, error, {})

    /**
     * Untagged, so the job is grouped under TAG.
     */
    @JvmName("execute2")
    fun <T> execute(
        request: suspend () -> T?,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit
    ): Job = run(null, null, request, onSuccess, onError, {})

    /**
     * Every callback is optional; with only a request given, the call runs for its side effects
     * alone.
     */
    @JvmName("executeRequest3")
    fun <T> executeRequest(
        tag: String? = null,
        request: suspend () -> T?,
        onSuccess: (T) -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onFinally: () -> Unit = {}
    ): Job = run(tag, null, request, onSuccess, onError, onFinally)

    /**
     * Same as executeRequest3, with the request named onAsyncCall and no finally callback.
     */
    @JvmName("executeRequest4")
    fun <T> executeRequest(
        tag: String? = null,
        onAsyncCall: suspend () -> T?,
        onResponse: (T) -> Unit,
        onError: (Throwable) -> Unit = {}
    ): Job = run(tag, null, onAsyncCall, onResponse, onError, {})

    @JvmName("executeRequest5")
    fun <T> executeRequest(
        scope: CoroutineScope,
        request: suspend () -> T?,
        onSuccess: (T) -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onFinally: () -> Unit = {}
    ): Job = run(null, scope, request, onSuccess, onError, onFinally)

    /**
     * Tag and scope are both given; the error callback is the only default.
     */
    @JvmName("executeRequest6")
    fun <T> executeRequest(
        tag: String?,
        scope: CoroutineScope,
        request: suspend () -> T?,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit = {}
    ): Job = run(tag, scope, request, onSuccess, onError, {})

    @JvmName("executeRequest7")
    fun <T> executeRequest(
        block: suspend () -> T?,
        onSuccess: (T) -> Unit,
        onFailure: (Throwable) -> Unit
    ): Job = run(null, null, block, onSuccess, onFailure, {})

    /**
     * Error comes before result here: the second argument is the failure callback and the third
     * the success one, the reverse of executeRequest7.
     */
    @JvmName("executeRequest8")
    fun <T> executeRequest(
        networkRequest: suspend () -> T?,
        onErrorCallback: (Throwable) -> Unit,
        onResultCallback: (T) -> Unit
    ): Job = run(null, null, networkRequest, onResultCallback, onErrorCallback, {})

    /**
     * The success callback comes first, then the request, then the error callback.
     */
    @JvmName("executeRequest9")
    fun <T> executeRequest(
        result: (T) -> Unit,
        onRequest: suspend () -> T?,
        error: (Throwable) -> Unit
    ): Job = run(null, null, onRequest, result, error, {})

    /**
     * raceCallback is passed to run as the tag, so a null value groups the job under TAG.
     */
    @JvmName("executeRequest10")
    fun <T> executeRequest(
        action: suspend () -> T?,
        raceCallback: String?,
        success: (T) -> Unit,
        fail: (Throwable) -> Unit
    ): Job = run(raceCallback, null, action, success, fail, {})

    /**
     * Only a success callback is taken; failures reach a no-op, and there is no finally.
     */
    @JvmName("executeRequest11")
    fun <T> executeRequest(
        request: suspend () -> T?,
        callback: (T) -> Unit
    ): Job = run(null, null, request, callback, {}, {})

    /**
     * The callbacks come before the request: success, then failure, then the request, which can be
     * written as a trailing lambda.
     */
    @JvmName("executeRequest12")
    fun <T> executeRequest(
        onSuccess: (T) -> Unit,
        onFailure: (Throwable) -> Unit,
        request: suspend () -> T?
    ): Job = run(null, null, request, onSuccess, onFailure, {})

    /**
     * The order is failure first, then request, then success.
     */
    @JvmName("executeRequest13")
    fun <T> executeRequest(
        error: (Throwable) -> Unit,
        request: suspend () -> T?,
        success: (T) -> Unit
    ): Job = run(null, null, request, success, error, {})

    @JvmName("executeRequest14")
    fun <T> executeRequest(
        responseHandler: (T) -> Unit,
        requestAction: suspend () -> T?
    ): Job = run(null, null, requestAction, responseHandler, {}, {})

    /**
     * The order is failure, success, request, so the callback order is the reverse of
     * executeRequest12.
     */
    @JvmName("executeRequest15")
    fun <T> executeRequest(
        failureFunction: (Throwable) -> Unit,
        successFunction: (T) -> Unit,
        requestFunction: suspend () -> T?
    ): Job = run(null, null, requestFunction, successFunction, failureFunction, {})

    /**
     * The request returns a non-null T; run accepts it where T? is expected, which Kotlin allows.
     */
    @JvmName("executeRequest16")
    fun <T> executeRequest(
        requestJob: suspend () -> T,
        onResponseHandler: (T) -> Unit
    ): Job = run(null, null, requestJob, onResponseHandler, {}, {})

    /**
     * The scope sits between the request and the callback. There is no error callback, so failures
     * are not reported.
     */
    @JvmName("executeRequest17")
    fun <T> executeRequest(
        request: suspend () -> T?,
        scope: CoroutineScope,
        callback: (T) -> Unit
    ): Job = run(null, scope, request, callback, {}, {})

    /**
     * The scope comes last; otherwise this is identical to executeRequest17.
     */
    @JvmName("executeRequest18")
    fun <T> executeRequest(
        requestCall: suspend () -> T?,
        onResponse: (T) -> Unit,
        scope: CoroutineScope
    ): Job = run(null, scope, requestCall, onResponse, {}, {})

    /**
     * The full form takes a tag, a scope and all three callbacks; only the request and the scope
     * are required.
     */
    @JvmName("executeRequestWithScope19")
    fun <T> executeRequestWithScope(
        tag: String?,
        scope: CoroutineScope,
        request: suspend () -> T?,
        success: (T) -> Unit = {},
        fail: (Throwable) -> Unit = {},
        onFinally: () -> Unit = {}
    ): Job = run(tag, scope, request, success, fail, onFinally)

    /**
     * Same parameters, order and defaults as executeRequest5, under another name.
     */
    @JvmName("executeRequestWithScope20")
    fun <T> executeRequestWithScope(
        scope: CoroutineScope,
        request: suspend () -> T?,
        onSuccess: (T) -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onFinally: () -> Unit = {}
    ): Job = run(null, scope, request, onSuccess, onError, onFinally)

    @JvmName("executeRequestWithScope21")
    fun <T> executeRequestWithScope(
        apiFunction: suspend () -> T?,
        coroutineScope: CoroutineScope,
        responseHandler: (T) -> Unit
    ): Job = run(null, coroutineScope, apiFunction, responseHandler, {}, {})

    /**
     * Same argument order as executeRequest18, under another name.
     */
    @JvmName("executeRequestWithScope22")
    fun <T> executeRequestWithScope(
        requestSupplier: suspend () -> T?,
        onSuccess: (T) -> Unit,
        coroutineScope: CoroutineScope
    ): Job = run(null, coroutineScope, requestSupplier, onSuccess, {}, {})

    /**
     * Success comes first and the request last, with the scope between them.
     */
    @JvmName("executeRequestWithScope23")
    fun <T> executeRequestWithScope(
        onSuccess: (T) -> Unit,
        liveDataScope: CoroutineScope,
        request: suspend () -> T?
    ): Job = run(null, liveDataScope, request, onSuccess, {}, {})

    @JvmName("executeRequestWithScope24")
    fun <T> executeRequestWithScope(
        request: suspend () -> T?,
        liveDataScope: CoroutineScope,
        onSuccess: (T) -> Unit,
        onFailed: (Throwable) -> Unit
    ): Job = run(null, liveDataScope, request, onSuccess, onFailed, {})

    @JvmName("executeRequestWithScope25")
    fun <T> executeRequestWithScope(
        success: (T) -> Unit,
        action: suspend () -> T?,
        scope: CoroutineScope
    ): Job = run(null, scope, action, success, {}, {})

    /**
     * Failure precedes success here: the third argument is the error callback and the fourth the
     * success one.
     */
    @JvmName("executeRequestWithScope26")
    fun <T> executeRequestWithScope(
        action: suspend () -> T?,
        scope: CoroutineScope,
        fail: (Throwable) -> Unit,
        success: (T) -> Unit
    ): Job = run(null, scope, action, success, fail, {})

    /**
     * It has the same JVM erasure as executeRequestWithScope21, so only its JvmName tells the two
     * apart in bytecode.
     */
    @JvmName("executeRequestWithScope27")
    fun <T> executeRequestWithScope(
        block: suspend () -> T,
        scope: CoroutineScope,
        onSuccess: (T) -> Unit
    ): Job = run(null, scope, block, onSuccess, {}, {})

    @JvmName("executeRequestWithScope28")
    fun <T> executeRequestWithScope(
        block: suspend () -> T?,
        onSuccess: (T) -> Unit,
        scope: CoroutineScope,
        onError: (Throwable) -> Unit
    ): Job = run(null, scope, block, onSuccess, onError, {})

    @JvmName("executeRequestWithScope29")
    fun <T> executeRequestWithScope(
        call: suspend () -> T?,
        successHandler: (T) -> Unit,
        failureHandler: (Throwable) -> Unit,
        scope: CoroutineScope
    ): Job = run(null, scope, call, successHandler, failureHandler, {})

    /**
     * The error callback comes second and the success callback last, with the scope between them.
     */
    @JvmName("executeRequestWithScope30")
    fun <T> executeRequestWithScope(
        onAsyncCall: suspend () -> T?,
        onError: (Throwable) -> Unit,
        scope: CoroutineScope,
        onResponse: (T) -> Unit
    ): Job = run(null, scope, onAsyncCall, onResponse, onError, {})

    @JvmName("executeRequestWithScope31")
    fun <T> executeRequestWithScope(
        request: suspend () -> T,
        callback: (T) -> Unit,
        scope: CoroutineScope
    ): Job = run(null, scope, request, callback, {}, {})

    /**
     * Failure comes before success, and the scope is last.
     */
    @JvmName("executeRequestWithScope32")
    fun <T> executeRequestWithScope(
        request: suspend () -> T?,
        onFail: (Throwable) -> Unit,
        onSuccess: (T) -> Unit,
        scope: CoroutineScope
    ): Job = run(null, scope, request, onSuccess, onFail, {})

    /** cancel runs when the request ends, whatever its outcome (its callers count on it). */
    @JvmName("executeRequestWithScope33")
    fun <T> executeRequestWithScope(
        result: (T) -> Unit,
        scope: CoroutineScope,
        request: suspend () -> T?,
        cancel: () -> Unit
    ): Job = run(null, scope, request, result, {}, cancel)

    /**
     * The order is success, scope, error, request; with the request last, it can be passed as a
     * trailing lambda.
     */
    @JvmName("executeRequestWithScope34")
    fun <T> executeRequestWithScope(
        result: (T) -> Unit,
        scope: CoroutineScope,
        error: (Throwable) -> Unit,
        request: suspend () -> T?
    ): Job = run(null, scope, request, result, error, {})

    @JvmName("executeRequestWithScope35")
    fun <T> executeRequestWithScope(
        resultCallback: (T) -> Unit,
        request: suspend () -> T?,
        scope: CoroutineScope,
        errorCallback: (Throwable) -> Unit
    ): Job = run(null, scope, request, resultCallback, errorCallback, {})

    /**
     * The order is success, scope, then a request with a non-null result type; there is no error
     * callback.
     */
    @JvmName("executeRequestWithScope36")
    fun <T> executeRequestWithScope(
        success: (T) -> Unit,
        scope: CoroutineScope,
        request: suspend () -> T
    ): Job = run(null, scope, request, success, {}, {})

    @JvmName("executeRequestWithScope37")
    fun <T> executeRequestWithScope(
        success: (T) -> Unit,
        request: suspend () -> T?,
        error: (Throwable) -> Unit,
        scope: CoroutineScope
    ): Job = run(null, scope, request, success, error, {})

    /**
     * Both callbacks come first, then the scope, then the request, which can be a trailing lambda.
     */
    @JvmName("executeRequestWithScope38")
    fun <T> executeRequestWithScope(
        successHandler: (T) -> Unit,
        failedHandler: (Throwable) -> Unit,
        scope: CoroutineScope,
        requestFunc: suspend () -> T?
    ): Job = run(null, scope, requestFunc, successHandler, failedHandler, {})

    /**
     * The order is callback, request, scope; failures go to a no-op.
     */
    @JvmName("executeRequestWithScope39")
    fun <T> executeRequestWithScope(
        callback: (T) -> Unit,
        requests: suspend () -> T,
        scope: CoroutineScope
    ): Job = run(null, scope, requests, callback, {}, {})

    /**
     * Same order as executeRequest5 but without a finally callback, and both callbacks are
     * required.
     */
    @JvmName("launch40")
    fun <T> launch(
        scope: CoroutineScope,
        request: suspend () -> T?,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit
    ): Job = run(null, scope, request, onSuccess, onError, {})

    /**
     * Result and failure both go to no-ops, so onFinally is the only callback that fires.
     */
    @JvmName("launchInScope41")
    fun <T> launchInScope(
        scope: CoroutineScope,
        block: suspend () -> T?,
        onFinally: () -> Unit
    ): Job = run(null, scope, block, {}, {}, onFinally)

    /**
     * Same shape as executeRequest3, except that the tag and success have no defaults.
     */
    @JvmName("launchRequest42")
    fun <T> launchRequest(
        tag: String?,
        request: suspend () -> T?,
        success: (T) -> Unit,
        error: (Throwable) -> Unit = {},
        onFinally: () -> Unit = {}
    ): Job = run(tag, null, request, success, error, onFinally)

    /**
     * Runs in the caller's scope with a required callback and an optional error callback.
     */
    @JvmName("launchRequest43")
    fun <T> launchRequest(
        scope: CoroutineScope,
        coroutine: suspend () -> T?,
        callback: (T) -> Unit,
        errorCallback: (Throwable) -> Unit = {}
    ): Job = run(null, scope, coroutine, callback, errorCallback, {})

    @JvmName("launchRequest44")
    fun <T> launchRequest(
        block: suspend () -> T?,
        handleSuccess: (T) -> Unit,
        handleError: (Throwable) -> Unit
    ): Job = run(null, null, block, handleSuccess, handleError, {})

    /**
     * Error comes before success, the reverse of launchRequest44.
     */
    @JvmName("launchRequest45")
    fun <T> launchRequest(
        block: suspend () -> T?,
        onError: (Throwable) -> Unit,
        onSuccess: (T) -> Unit
    ): Job = run(null, null, block, onSuccess, onError, {})

    /**
     * Tag, scope and both callbacks are all required.
     */
    @JvmName("launchRequest46")
    fun <T> launchRequest(
        reqTag: String?,
        scope: CoroutineScope,
        coroutine: suspend () -> T?,
        callback: (T) -> Unit,
        errorCallback: (Throwable) -> Unit
    ): Job = run(reqTag, scope, coroutine, callback, errorCallback, {})

    @JvmName("launchRequest47")
    fun <T> launchRequest(
        onSuccess: (T) -> Unit,
        request: suspend () -> T?,
        onError: (Throwable) -> Unit
    ): Job = run(null, null, request, onSuccess, onError, {})

    /**
     * Success goes to a no-op; only failures are reported.
     */
    @JvmName("launchRequest48")
    fun <T> launchRequest(
        request: suspend () -> T?,
        scope: CoroutineScope,
        onError: (Throwable) -> Unit
    ): Job = run(null, scope, request, {}, onError, {})

    @JvmName("launchRequest49")
    fun <T> launchRequest(
        request: suspend () -> T?,
        scope: CoroutineScope,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit
    ): Job = run(null, scope, request, onSuccess, onError, {})

    /**
     * Same order as executeRequestWithScope19, but success has no default.
     */
    @JvmName("launchRequestWithHandler50")
    fun <T> launchRequestWithHandler(
        tag: String?,
        scope: CoroutineScope,
        request: suspend () -> T?,
        success: (T) -> Unit,
        error: (Throwable) -> Unit = {},
        onFinally: () -> Unit = {}
    ): Job = run(tag, scope, request, success, error, onFinally)

    /**
     * Same as launch40, under another name.
     */
    @JvmName("launchScopedRequest51")
    fun <T> launchScopedRequest(
        scope: CoroutineScope,
        request: suspend () -> T?,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit
    ): Job = run(null, scope, request, onSuccess, onError, {})

    @JvmName("request52")
    fun <T> request(
        tag: String?,
        coroutine: suspend () -> T?,
        on: (T) -> Unit = {},
        error: (Throwable) -> Unit = {}
    ): Job = run(tag, null, coroutine, on, error, {})

    /**
     * Only the request is taken: the result and any failure go to no-ops, and the job is grouped
     * under TAG.
     */
    @JvmName("request53")
    fun <T> request(
        coroutine: suspend () -> T?
    ): Job = run(null, null, coroutine, {}, {}, {})

    /**
     * The callbacks come first so that the request can follow as a trailing lambda.
     */
    @JvmName("request54")
    fun <T> request(
        on: (T) -> Unit,
        error: (Throwable) -> Unit,
        coroutine: suspend () -> T?
    ): Job = run(null, null, coroutine, on, error, {})

    /**
     * Like request54, with a caller scope inserted before the request.
     */
    @JvmName("requestInScope55")
    fun <T> requestInScope(
        on: (T) -> Unit,
        error: (Throwable) -> Unit,
        scope: CoroutineScope,
        coroutine: suspend () -> T?
    ): Job = run(null, scope, coroutine, on, error, {})

    @JvmName("sendRequest56")
    fun <T> sendRequest(
        requestType: suspend () -> T?,
        callbackSuccessHandler: (T) -> Unit,
        callbackErrorHandler: (Throwable) -> Unit
    ): Job = run(null, null, requestType, callbackSuccessHandler, callbackErrorHandler, {})

    /**
     * Same as sendRequest56, under another name.
     */
    @JvmName("submit57")
    fun <T> submit(
        request: suspend () -> T?,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit
    ): Job = run(null, null, request, onSuccess, onError, {})

    /**
     * Takes a caller scope and a single callback; failures go to a no-op.
     */
    @JvmName("submit58")
    fun <T> submit(
        scope: CoroutineScope,
        request: suspend () -> T?,
        callback: (T) -> Unit
    ): Job = run(null, scope, request, callback, {}, {})

    /**
     * Same parameters and default as enqueue1.
     */
    @JvmName("submitRequest59")
    fun <T> submitRequest(
        tag: String?,
        request: suspend () -> T?,
        success: (T) -> Unit,
        error: (Throwable) -> Unit = {}
    ): Job = run(tag, null, request, success, error, {})

    /**
     * Same order as launchRequest49, under another name.
     */
    @JvmName("submitRequest60")
    fun <T> submitRequest(
        request: suspend () -> T?,
        scope: CoroutineScope,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit
    ): Job = run(null, scope, request, onSuccess, onError, {})
}
