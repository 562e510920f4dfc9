package bridge2

import com.google.gson.JsonElement as j_2
import com.google.gson.annotations.SerializedName

/**
 * All three fields are nullable and default to null when not supplied.
 */
data class GalveRelRequestBean(

    @SerializedName("data")
    val requestData: j_2? = null,

    @SerializedName("_TPFinishCallbackStub")
    val finishCallback: String? = null,

    @SerializedName("_TPProgressDataCallbackStub")
    val progressCallback: String? = null

)
