/*
 * Handles the error code of a greeter file removal. On 0 it drops the file with audioId from the
 * shared greeter config's file list and rebuilds the direction list; every code is then passed to
 * the handler.
 */
package app.devicesetting

import callbacks.ResponseHandler

class RemoveGreeterFileCallback(
    private val handler: ResponseHandler<Unit>,
    private val audioId: Int
) : (Int) -> Unit {
        override fun invoke(errorCode: Int) {
            handleRemoveResult(errorCode)
        }

        private fun handleRemoveResult(errorCode: Int) {
            if (errorCode == 0) {
                GreeterConfig.getInstance().greeterConfig.apply {
                    // Only the first file with a matching id is removed
                    val iterator = allGreeterFiles.iterator()
                    while (iterator.hasNext()) {
                        // File ids are held as strings, so audioId is converted before comparing.
                        if (iterator.next().id == audioId.toString()) {
                            iterator.remove()
                            break
                        }
                    }
                    // Also runs when no file matched the id.
                    initDirectionList()
                }
            }
            handler.onResponse(errorCode, Unit, "")

        }
    }
