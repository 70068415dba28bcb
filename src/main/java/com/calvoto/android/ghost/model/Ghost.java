/*
 * Serializable record of one ghost entry filled by Gson, with its per-hole media list read from
 * the nasmo key.
 */
package com.calvoto.android.ghost.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Ghost implements Serializable{
	public int gameNo;
	public int ghostNo;
	
	/**
	 * -999 stays when the JSON omits the value.
	 */
	public int hitCount = -999;
	public int holeNo = -999;
	
	public String ccName = null;
	public String imageUrl = null;
	public String roundDate = null;
	public String movieUrl = null;
	public String ghostRemainDay = null;
	@SerializedName("nasmo")
	public List<GhostNasmo> ghostNasmoList;
}
