/*
 * Gson maps the JSON keys code, codeMessage and status to strings and entity to a nested object;
 * any key that is absent leaves its field null.
 */
package app.network.model;

import com.calvoto.nasmo.network.data.OriginNasmoInfo;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("code")
    public String code;

    @SerializedName("codeMessage")
    public String codeMessage;

    @SerializedName("status")
    public String status;

    @SerializedName("entity")
    public OriginNasmoInfo entity;
}
