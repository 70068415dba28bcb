/*
 * Holds one clip record that Gson reads from the JSON keys named in the annotations, plus fields
 * the app fills in itself. convertDateToTimemillis turns the createTime string into milliseconds
 * and into the yearMonth, yearMonthNumber and dateText display values, which keep their defaults
 * until it runs. The URL getters join UrlPrefixes with the stored paths. isDeletable and
 * isDeliveryable combine the Y/N flags with the local blocked flag. equals and hashCode compare
 * the sequence, the path fields, the encrypted sequence and createTime.
 */
package com.calvoto.nasmo.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import urls.UrlPrefixes;

public class OriginNasmoInfo implements Serializable {

	@SerializedName("nasmoSeq")
	public long nasmoSeq;

	@SerializedName("nasmoSeqEncryption")
	public String nasmoSeqEncryption;

	@SerializedName("moviePath")
	public String moviePath;
	
	@SerializedName("imagePath")
	public String thumbPath;

	@SerializedName("createTime")
	public String createTime;

	/**
	 * Set by convertDateToTimemillis from createTime; it also feeds the display values derived
	 * there.
	 */
	public long createTimeMillis;



	@SerializedName("baseMemo")
	public String baseMemo;

	@SerializedName("placeMemo")
	public String placeMemo;

	@SerializedName("lessonStatus")
	public String lessonStatus;

	public enum LessonStatus {
		FIN, EVL, REQ;
	}

	// 레슨여부
	@SerializedName("lessonYn")
	public String lessonYn;

	@SerializedName("boastYn")
	public String boastYn;

	@SerializedName("keepYn")
	public String keepYn;



	/**
	 * Display values derived in convertDateToTimemillis; until it runs they hold placeholder text
	 * and 0.
	 */
	public String yearMonth = "Sample";
	public int yearMonthNumber;
	public String dateText = "Sample";


	/**
	 * Local flag; when true, isDeletable, and so isDeliveryable, return false whatever the server
	 * flags say.
	 */
	public boolean blocked = false;
    public String note = null;

	@SerializedName("usrNo")
	public int usrNo;
	
	@SerializedName("deletableYn")
	public String deletableYn;



	@SerializedName("originalMoviePath")
	public String originalMoviePath;

    public void convertDateToTimemillis() throws ParseException {

		// createTime must match this 14-digit pattern; otherwise parse throws ParseException out
		// of this method before any derived field changes.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");

		// With no createTime, the previous createTimeMillis (0 unless set earlier) still feeds the
		// display values below.
		if (null != createTime) {

			Date date = format.parse(createTime);

			createTimeMillis = date.getTime();
		}


		format.applyPattern("yyyy.MM");
		Date newDate = new Date(createTimeMillis);

		yearMonth = format.format(newDate);

		format.applyPattern("yyyy.MM.dd");
		dateText = format.format(newDate);

		try {
			// Removing the dot turns the yyyy.MM text into a six-digit yyyyMM number that orders
			// by month; a parse failure keeps the previous value.
			yearMonthNumber = Integer.parseInt(yearMonth.replace(".", ""));
		} catch (Exception e) {
		}

	}


	public String getMovieUrl() {

		// Records without a positive sequence return originalMoviePath bare, without the prefix;
		// otherwise the original path wins over moviePath, and null means neither is set.
		if (nasmoSeq <= 0)
			return originalMoviePath;

		if (null != originalMoviePath) {
			return UrlPrefixes.moviePrefix + "/" + originalMoviePath;
		}

		if (null != moviePath) {
			return UrlPrefixes.moviePrefix + "/" + moviePath;
		}
		return null;
	}


	public String getMovieUrlNotPrefix() {
		if (null == originalMoviePath)
			return moviePath;

		return originalMoviePath;
	}
	public String getSimpleMovieUrl() {
		if (null != moviePath) {
			return UrlPrefixes.moviePrefix + "/" + moviePath;
		}
		return null;
	}

	public String getThumbUrl() {
		return UrlPrefixes.thumbPrefix + "/" + thumbPath;
	}

	public String getThumbUrlNotPrefix() {
		return thumbPath;
	}

	//전송가능
	public boolean isDeliveryable() {

		return isDeletable() && (null != originalMoviePath);
	}


	//삭제가능여부
	public boolean isDeletable() {

		// Each flag must be non-null, since equalsIgnoreCase is called on it; deletion needs
		// boastYn, lessonYn and keepYn at n and deletableYn at y.
		return !blocked &&
				boastYn.equalsIgnoreCase("n") &&
				lessonYn.equalsIgnoreCase("n") &&
				keepYn.equalsIgnoreCase("n") &&

				deletableYn.equalsIgnoreCase("y");
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		OriginNasmoInfo that = (OriginNasmoInfo) o;

		if (nasmoSeq != that.nasmoSeq) return false;
		if (moviePath != null ? !moviePath.equals(that.moviePath) : that.moviePath != null)
			return false;
		if (originalMoviePath != null ? !originalMoviePath.equals(that.originalMoviePath) : that.originalMoviePath != null)
			return false;
		if (thumbPath != null ? !thumbPath.equals(that.thumbPath) : that.thumbPath != null)
			return false;
		if (nasmoSeqEncryption != null ? !nasmoSeqEncryption.equals(that.nasmoSeqEncryption) : that.nasmoSeqEncryption != null)
			return false;
		return createTime != null ? createTime.equals(that.createTime) : that.createTime == null;
	}


	@Override
	public int hashCode() {
		// Hashes a subset of the fields that equals compares (nasmoSeq is left out), so equal
		// objects still get equal hashes.
		int result = moviePath != null ? moviePath.hashCode() : 0;
		result = 31 * result + (originalMoviePath != null ? originalMoviePath.hashCode() : 0);
		result = 31 * result + (thumbPath != null ? thumbPath.hashCode() : 0);
		result = 31 * result + (nasmoSeqEncryption != null ? nasmoSeqEncryption.hashCode() : 0);
		result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
		return result;
	}
}
