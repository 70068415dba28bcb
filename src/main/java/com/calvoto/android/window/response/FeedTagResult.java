/*
 * Gson response shape for a tag list, nested as results.result on top of the common API result
 * fields, and marked Serializable.
 */
package com.calvoto.android.window.response;

import com.calvoto.android.network.response.ApiCommonResult;
import com.calvoto.android.window.model.FeedTag;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedTagResult extends ApiCommonResult implements Serializable {
	
	public FeedTagBody results;
	
	public class FeedTagBody {
		public FeedTagEntities result;
	}
	
	public class FeedTagEntities {
		/**
		 * Reads the JSON key entitys into feedTagList.
		 */
		@SerializedName("entitys")
		public List<FeedTag> feedTagList;
	}
}
