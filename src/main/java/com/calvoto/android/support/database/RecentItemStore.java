/*
 * Keeps recently used hashtags, people and CC names in three SQLite tables of a database opened
 * through RecentDataDbHelper, and reads back the newest distinct entries of each as lists of item
 * objects. Each write method opens a writable database, does one insert or delete, and closes it.
 * Each read method opens a readable database and builds its list by walking the cursor. The
 * database field is reassigned at the start of every method, including the inserts that
 * tagDataInsert runs on its own thread.
 */
package com.calvoto.android.support.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvoto.android.feed.model.FeedFieldNasmoCCData;
import com.calvoto.android.feed.model.HashTagAutoCompleteData;

import search.SearchPersonItem;

import java.util.ArrayList;

public class RecentItemStore {

	RecentDataDbHelper helper;
	SQLiteDatabase database;
	Context mContext;

	public static final String FIELD_NAME_ID = "id";
	public static final String FIELD_NAME_CC  = "cc" ;

	public static final String FIELD_NAME_USERNO = "userNo";
	public static final String FIELD_NAME_NICKNAME = "nickName";
	public static final String FIELD_NAME_HASH_TAG = "hashtag";

	public final static String TABLE_NAME_RECENTLY_CC_NAME = "recentlyccname";
	public final static String TABLE_NAME_HASH_TAG = "latesthashtag";
	public final static String TABLE_NAME_PERSON = "latestPerson";

	/**
	 * The name gets ".db" appended, so "recent" opens file "recent.db", and the version is fixed
	 * at 1. No database is opened here; each method opens its own.
	 */
	public RecentItemStore(Context context,String dbname)
	{
		mContext = context;
		helper = new RecentDataDbHelper(context, dbname +".db", null, 1);
	}
	
	/**
	 * Returns at once. The inserts run on a new thread, one row per tag in list order, with every
	 * '#' removed. So "#golf" and "golf" are stored the same, and "#a#b" becomes "ab". The list is
	 * read on that thread, so changing it after this call can change what is stored.
	 */
	public void tagDataInsert(final ArrayList<String> tagList) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String tag : tagList) {
					String hashTag = tag.replace("#", "");
					insertHashTag(hashTag);
				}
			}
		}).start();
	}

	
	/**
	 * Adds one row per call with no duplicate check. Repeats are collapsed only when read, by the
	 * distinct query in getHashTagData.
	 */
	public void insertHashTag(String hashTag)
     	 {
			database = helper.getWritableDatabase();
	     	 ContentValues cv = new ContentValues();
		 	 cv.put(FIELD_NAME_HASH_TAG, hashTag);
		 	 database.insert(TABLE_NAME_HASH_TAG, null, cv);
		 	 database.close();
             }
	
	/**
	 * Stores userNo, userId under column "id", and the nickname. The item's fields are read
	 * directly, so it must not be null.
	 */
	public void insertRecentPerson(SearchPersonItem item)
    { 
		database = helper.getWritableDatabase();
    	ContentValues cv = new ContentValues();
	 	cv.put(FIELD_NAME_USERNO, item.userNo);
	 	cv.put(FIELD_NAME_ID, item.userId);
	 	cv.put(FIELD_NAME_NICKNAME, item.userNickName);
	 	database.insert(TABLE_NAME_PERSON, null, cv);
	 	database.close();
            }
	public void insertCCName(String ccName)
    { 
		database = helper.getWritableDatabase();
    	ContentValues cv = new ContentValues();
	 	cv.put(FIELD_NAME_CC, ccName);
	 	database.insert(TABLE_NAME_RECENTLY_CC_NAME,null, cv);
	 	database.close();
       }
	/**
	 * Clears only the hashtag table. deleteAllPerson clears people, and no method here clears the
	 * CC table.
	 */
	public void deleteAll(){
		database = helper.getWritableDatabase();
		database.delete(TABLE_NAME_HASH_TAG, null, null);
		database.close();
	}
	/**
	 * Removes every row equal to the argument, so all stored copies go at once. A value that still
	 * contains '#' matches nothing written by tagDataInsert, which strips it.
	 */
	public void deleteHashTag(String hashTag){
		database = helper.getWritableDatabase();
		database.delete(TABLE_NAME_HASH_TAG, "hashtag=?", new String[]{hashTag});
		database.close();
	}
	
	public void deleteAllPerson(){
		database = helper.getWritableDatabase();
		database.delete(TABLE_NAME_PERSON, null, null);
		database.close();
	}
	
	/**
	 * Matches userNo against the number passed as text, removing every stored row for that user.
	 */
	public void deletePerson(int no){
		database = helper.getWritableDatabase();
		database.delete(TABLE_NAME_PERSON, "userNo=?", new String[]{String.valueOf(no)});
		database.close();
	}

	/**
	 * DISTINCT applies before LIMIT, so up to 10 different hashtags come back, highest _id first.
	 * Stored rows a, b, a give at most two items. An empty table gives an empty list, not null.
	 */
	public ArrayList<HashTagAutoCompleteData> getHashTagData(){
		database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select distinct " + FIELD_NAME_HASH_TAG +  " from " + TABLE_NAME_HASH_TAG + " order by _id" +" desc limit 10 ", null);
		ArrayList<HashTagAutoCompleteData> hashTagList = new ArrayList<HashTagAutoCompleteData>();
		while(cursor.moveToNext()){
			HashTagAutoCompleteData mHashTag = new HashTagAutoCompleteData(cursor.getString(cursor.getColumnIndex(FIELD_NAME_HASH_TAG)));
			hashTagList.add(mHashTag);
		}
		
		return hashTagList;
		
	}
	/**
	 * Returns up to 15 rows, distinct on the triple userNo, id, nickName. The same user saved
	 * twice with different nicknames therefore appears twice.
	 */
	public ArrayList<SearchPersonItem> getRecentPerson(){
		database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select distinct " + FIELD_NAME_USERNO +", "+FIELD_NAME_ID +", "+FIELD_NAME_NICKNAME +  " from " + TABLE_NAME_PERSON + " order by _id" +" desc limit 15 ", null);
		ArrayList<SearchPersonItem> personList = new ArrayList<SearchPersonItem>();
		while(cursor.moveToNext()){
			 SearchPersonItem item = new  SearchPersonItem();
			 item.userId = cursor.getString(cursor.getColumnIndex(FIELD_NAME_ID));
			 item.userNickName = cursor.getString(cursor.getColumnIndex(FIELD_NAME_NICKNAME));
			 item.userNo = cursor.getInt(cursor.getColumnIndex(FIELD_NAME_USERNO));
			 personList.add(item);
		}
		
		return personList;
		
	}
	
	/**
	 * Returns up to 6 distinct CC names, highest _id first, each wrapped in FeedFieldNasmoCCData.
	 */
	public ArrayList<FeedFieldNasmoCCData> getRecentlyCCData(){
		database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select distinct " + FIELD_NAME_CC +  " from " + TABLE_NAME_RECENTLY_CC_NAME + " order by _id" +" desc limit 6 ", null);
		ArrayList<FeedFieldNasmoCCData> cCDataList = new ArrayList<FeedFieldNasmoCCData>();
		while(cursor.moveToNext()){
			FeedFieldNasmoCCData ccData = new FeedFieldNasmoCCData( cursor.getString(cursor.getColumnIndex(FIELD_NAME_CC)));
			cCDataList.add(ccData);
		}
		
		return cCDataList;
		
	}

}
