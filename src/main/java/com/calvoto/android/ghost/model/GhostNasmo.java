/*
 * Serializable per-hole media entry: a hole number plus image and movie URLs.
 */
package com.calvoto.android.ghost.model;

import java.io.Serializable;

public class GhostNasmo implements Serializable {
	public int holeNo;
	public String imageUrl;
	public String movieUrl;


}
