/*
 * Turns raw reply strings into model objects. The two profile parsers read the "data" object with
 * org.json and copy its fields into a Model_UserProfile, returning null if that JSON cannot be
 * read. The three list parsers hand the string to CM.JsonParse with a fresh wrapper and return the
 * wrapper's list, or null if parsing throws.
 */
package com.zallevik.app.retrofit;

import com.zallevik.app.model.Model_Article_Main;
import com.zallevik.app.model.Model_Articles;
import com.zallevik.app.model.Model_BusinessDetails;
import com.zallevik.app.model.Model_Main_BusinessDetails;
import com.zallevik.app.model.Model_Main_Ping;
import com.zallevik.app.model.Model_Ping;
import com.zallevik.app.model.Model_UserProfile;
import com.zallevik.app.utils.CM;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class JSONHelper {

	/**
	 * Keys missing from "data" become empty strings, since optString returns "" for absent keys.
	 * Malformed JSON, or a "data" entry that is missing or is not an object, throws JSONException;
	 * the exception is printed and mInfo stays null.
	 */
	public static Model_UserProfile parseSocialRegisterResponse(String result) {

		JSONObject resultResponse = null;
		Model_UserProfile mInfo = null;
		JSONObject mJsonobject = null;

		try {
			resultResponse = new JSONObject(result);
			mJsonobject = resultResponse.getJSONObject("data");

			mInfo = new Model_UserProfile();
			mInfo.setUserID(mJsonobject.optString("userID"));
			mInfo.setName(mJsonobject.optString("name"));
			mInfo.setProfilePic(mJsonobject.optString("profilePic"));
			mInfo.setEmail(mJsonobject.optString("email"));
			mInfo.setMobno(mJsonobject.optString("mobno"));
			mInfo.setGender(mJsonobject.optString("gender"));
			mInfo.setRole(mJsonobject.optString("role"));
			mInfo.setPointsGain(mJsonobject.optString("pointsGain"));
			mInfo.setAccessToken(mJsonobject.optString("accessToken"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Null here means the reply could not be read, so callers must check the result before
		// using it.
		return mInfo;
	}

	/**
	 * Returns null when either checked exception is thrown. Otherwise it returns mListTest exactly
	 * as the parsed wrapper holds it, with no check of its own.
	 */
	public static ArrayList<Model_Ping> parsePingHistoriesResponse(String response) {
		ArrayList<Model_Ping> listmodelPing = null;
		Model_Main_Ping main_modelPing = new Model_Main_Ping();
		try {
			main_modelPing = CM.JsonParse(main_modelPing, response);
			listmodelPing = main_modelPing.mListTest;
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
			return null;
		}
		return listmodelPing;

	}


	public static ArrayList<Model_BusinessDetails> parseBusinessDetailsResponse(String response) {

		ArrayList<Model_BusinessDetails> listBusinessDetails = null;
		Model_Main_BusinessDetails main_business = new Model_Main_BusinessDetails();
		try {
			main_business = CM.JsonParse(main_business, response);
			listBusinessDetails = main_business.mListTest;
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
			return null;
		}
		return listBusinessDetails;
	}

	/**
	 * Reads the reply the same way as parseSocialRegisterResponse, except that accessToken is not
	 * copied. The token on the returned profile is therefore left unset by this method.
	 */
	public static Model_UserProfile updateprofileResponse(String result) {
		JSONObject resultResponse = null;
		Model_UserProfile mInfo = null;
		JSONObject mJsonobject = null;

		try {
			resultResponse = new JSONObject(result);

			mJsonobject = resultResponse.getJSONObject("data");

			mInfo = new Model_UserProfile();
			mInfo.setUserID(mJsonobject.optString("userID"));
			mInfo.setName(mJsonobject.optString("name"));
			mInfo.setProfilePic(mJsonobject.optString("profilePic"));
			mInfo.setEmail(mJsonobject.optString("email"));
			mInfo.setMobno(mJsonobject.optString("mobno"));
			mInfo.setGender(mJsonobject.optString("gender"));
			mInfo.setRole(mJsonobject.optString("role"));
			mInfo.setPointsGain(mJsonobject.optString("pointsGain"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mInfo;
	}


	/**
	 * Follows the same pattern as the other list parsers, but returns modelArticlesArrayList from
	 * a Model_Article_Main.
	 */
	public static ArrayList<Model_Articles> parseGetArticlesResponse(String response) {
		ArrayList<Model_Articles> listArticles = null;
		Model_Article_Main main_articles = new Model_Article_Main();
		try {
			main_articles = CM.JsonParse(main_articles, response);
			listArticles = main_articles.modelArticlesArrayList;
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
			return null;
		}
		return listArticles;
	}

}
