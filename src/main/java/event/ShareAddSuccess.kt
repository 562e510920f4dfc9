package event

/**
 * Posted on the app's bus once devices are shared with friends; errorCode is the share request's
 * result (0).
 */
class ShareAddSuccess(val errorCode: Int)
