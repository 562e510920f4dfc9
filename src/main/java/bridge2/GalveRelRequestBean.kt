/*
 * Gson binding for a bridge request: a JSON data payload plus the finish and progress callback
 * stub names.
 */
package bridge2

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class GalveRelRequestBean(

    @SerializedName("data")
    val requestData: JsonElement? = null,

    @SerializedName("_TPFinishCallbackStub")
    val finishCallback: String? = null,

    @SerializedName("_TPProgressDataCallbackStub")
    val progressCallback: String? = null

)
