/*
 * Gson response shape for a people search, carrying the matches under results.result on top of the
 * common API result fields.
 */
package com.calvoto.android.window.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import search.SearchPersonItem;

public class SearchPersonResult extends ApiCommonResult implements Serializable {
	
	public UserBody results;
	
	public class UserBody {
		public UserEntities result;
	}

	public class UserEntities {
		/**
		 * The JSON key entitys is mapped onto userList.
		 */
		@SerializedName("entitys")
		public List<SearchPersonItem> userList;
	}
}
