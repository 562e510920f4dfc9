package bridge2

import com.google.gson.JsonElement as j_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * All three fields are nullable and default to null when not supplied.
 */
data class GalveRelRequestBean(

    @c_2("data")
    val requestData: j_2? = null,

    @c_2("_TPFinishCallbackStub")
    val finishCallback: String? = null,

    @c_2("_TPProgressDataCallbackStub")
    val progressCallback: String? = null

)
