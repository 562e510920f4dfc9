package app.deviceadd

/**
 * Passes the list of ids to the callback.
 */
fun multiActivateResult(callback: IdListCallback, ids: ArrayList<Int>) {
    // The same list is passed, not a copy, so the caller sees any changes the callback makes.
    return callback.onIdsSelected(ids)
}
