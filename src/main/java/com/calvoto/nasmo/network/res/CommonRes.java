/*
 * Response wrapper with the server's code and message and a nested envelope; getEntity reads
 * results.result.entity, so results and its result must be non-null.
 */
package com.calvoto.nasmo.network.res;

import com.calvoto.nasmo.network.data.OriginNasmoInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.network.model.ApiEnvelope;

public class CommonRes implements Serializable {

	@SerializedName("code")
	public String resultCode;

	@SerializedName("codeMessage")
	public String resultMessage;


	@SerializedName("results")
	public ApiEnvelope results;


	public OriginNasmoInfo getEntity() {
		return results.result.entity;
	}
}
