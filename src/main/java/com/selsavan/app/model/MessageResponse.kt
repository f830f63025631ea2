/*
 * Gson maps the JSON message key here; the property starts as an empty string.
 */
package com.selsavan.app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MessageResponse {

    @Expose
    @SerializedName("message")
    var message: String? = ""
}
