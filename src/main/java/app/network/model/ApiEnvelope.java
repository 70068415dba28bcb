/*
 * Gson maps the JSON key "result" to an ApiResponse; if the key is absent, the field stays null.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class ApiEnvelope {

    @SerializedName("result")
    public ApiResponse result;
}
