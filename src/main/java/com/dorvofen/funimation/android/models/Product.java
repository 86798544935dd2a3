/*
 * Builds a retail product from a JSON object and carries it between Android components as a
 * Parcelable. The constructor runs a series of find methods that each read one field, with
 * fallback keys and defaults, and findReleaseDate also decides whether the product is available
 * yet. Getters expose the parsed values. CREATOR and writeToParcel must move the same fields in
 * the same order, and CREATOR starts from new Product(null) so no JSON parsing happens when a
 * product is restored.
 */
package com.dorvofen.funimation.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.funimation.android.util.JSONHelper;
import com.dorvofen.libs.util.helpers.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

public class Product extends FunimationBaseModel implements Parcelable {
    private static final String TAG = "Product";
	
	public static final String FIELD_EPISODE_RANGE = "episode_range";
	public static final String SHOW = "show";
	public static final String MOVIE = "Movie";
	public static final String DVD = "DVD";
	public static final String BLURAY = "Blu-Ray";
	public static final String DVD_BLURAY = "DVD & Blu-Ray";
	public static final String STREAMING = "Streaming";
	
	private String mImageURL = "";
	private String mDescription;
	private String mShowName = "";
	private String mReleaseDate = "Release Date";
	/**
	 * Stays DVD unless findProductType matches one of the known formats.
	 */
	private String mType = DVD;	  
	private String mUPC = "";
	private String mEpisodes = "";  
	/**
	 * Zero means no trailer, and hasTrailer tests for exactly that value.
	 */
	private int mTrailerNID = 0;
	private String mBuyLink = "";
	/**
	 * Cleared only by findReleaseDate when the release date lies after today.
	 */
	private boolean mIsAvailable = true;
	private List<String> mRatings = new ArrayList<String>();

	/**
	 * Constructor.
	 */
	public Product(JSONObject json) {
		super(json);

		// A null json yields an empty product, as used when unparcelling
		if (json != null) {
			findReleaseDate(json);
			findMaturityRating(json);
			findJacketSmall(json);
			findProductType(json);
			findProductUPC(json);
			findProductShow(json);
			findEpisodeRange(json);
			findTrailerNID(json);
			mBuyLink = findRightStuffLink(json);
			
			mDescription = findBody(json);
		}
	}

	public void setTrailerNID(int nid) {
		mTrailerNID = nid;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	private void findTrailerNID(JSONObject json) {
		// A missing official_trailer comes back as the empty default, which parseInt rejects, so
		// the NID falls to 0 just as for non-numeric text.
		try {
			mTrailerNID = Integer.parseInt(JSONHelper.getString(json, "official_trailer", ""));
		} catch (NumberFormatException e) {
			mTrailerNID = 0;
		}
	}

	private void findProductShow(JSONObject json) {
		// Prefers group_title and reads the spaced key show title only when the first is missing
		// or empty.
		mShowName = JSONHelper.getString(json, "group_title", "");
		if (mShowName.length() == 0)
			mShowName = JSONHelper.getString(json, "show title", "");
		// Turns HTML entities in the name into text, for example "&amp;" into "&".
		mShowName = StringEscapeUtils.unescapeHtml4(mShowName); 
	}

	private void findProductType(JSONObject json) {
		
		String tempType = "";
		// The type key wins over format when both are present, and lowercasing lets the contains
		// checks below ignore case.
		if (json.has("type")) {
			tempType = JSONHelper.getString(json, "type", "").toLowerCase();
		} else if (json.has("format")) {
			tempType = JSONHelper.getString(json, "format", "").toLowerCase();
		} 
		
		// bd+dvd is tested first because it also contains dvd, so with the order swapped a combo
		// pack would read as DVD. A value that matches nothing keeps the default DVD.
		if (tempType.contains("bd+dvd")) {
		    mType = DVD_BLURAY;
		} else if (tempType.contains("dvd")) {
			mType = DVD;
		} else if (tempType.contains("blu-ray")) {
			mType = BLURAY;
		}
	}

	private void findProductUPC(JSONObject json) {
		mUPC = JSONHelper.getString(json, "upc", "");
	}

	private void findEpisodeRange(JSONObject json) {
		mEpisodes = JSONHelper.getString(json, FIELD_EPISODE_RANGE, "");  
	}

	private void findReleaseDate(JSONObject json) {
		mReleaseDate = JSONHelper.getString(json, "release_date", "");
		String rawDate = null;
		
		// Standardize the value of mReleaseDate
		if ((mReleaseDate.length() != 0) && (mReleaseDate.contains("("))) {
			// A value such as "March 15, 2015 (Blu-Ray)" keeps "March 15, 2015 ", and the trailing
			// space does no harm because parse stops once the date is read.
			rawDate = mReleaseDate.substring(0, mReleaseDate.indexOf("("));
		} else if ((mReleaseDate.length() != 0) && (mReleaseDate.contains(" - "))) {
			rawDate = mReleaseDate.substring(0, mReleaseDate.indexOf(" - "));
		} 
		
		// Convert to date
		Date productDate = null;
		SimpleDateFormat inDate;
		SimpleDateFormat outDate = new SimpleDateFormat("MM/dd/yy");
		if (rawDate != null) {
			// Text before a "(" or " - " suffix is read as a full month name, day and year.
			// Locale.ENGLISH lets month names parse whatever the device locale is.
			inDate = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
			Log.d(TAG, "converting to date: " + rawDate);
			try {
				productDate = inDate.parse(rawDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else { // product.date
			// Without a usable release_date, the date key is read instead in MM/dd/yy form, and an
			// empty or unreadable value leaves productDate null.
			mReleaseDate = JSONHelper.getString(json, "date", "");
			inDate = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
			try {
				productDate = inDate.parse(mReleaseDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Compare to today's date
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		Date today = c.getTime();
		// Only a date after today marks the product unavailable and shows the date as MM/dd/yy.
		// Today or earlier, or a date that could not be read, shows "Available Now".
		if (productDate != null && !productDate.before(today) && !productDate.equals(today)) {
			mReleaseDate = outDate.format(productDate);
			mIsAvailable = false;
		} else {
			mReleaseDate = "Available Now";
		}
	}

	private void findMaturityRating(JSONObject json) {
		// Falls back to rating when maturity_rating is empty, so a parsed product always has
		// exactly one rating entry, which may itself be empty.
		String rawRating = JSONHelper.getString(json, "maturity_rating", "");
		if (rawRating.length() == 0)
			rawRating = JSONHelper.getString(json, "rating", "");
		mRatings.add(rawRating);
	}

	private void findJacketSmall(JSONObject json) {
		// Set values (in order of likelihood)
		mImageURL = JSONHelper.getString(json, "jacket_small", "");
		// The spaced key jacket small is tried only when jacket_small is missing or empty.
		if (mImageURL.length() == 0)
			mImageURL = JSONHelper.getString(json, "jacket small", "");
	}
	
	/**
	 * Returns String containing Product Show name.
	 *  
	 */
	public String getShow() {
		return mShowName;
	}

	/**
	 * Returns String containing Product release date.
	 * 
	 * 
	 */
	public String getDate() {
		return mReleaseDate;
	}

	/**
	 * Returns String indicating Product type
	 * (DVD, Blu-Ray or DVD & Blu-Ray).
	 * 
	 */
	public String getType() {
		return mType;
	}
	
	
	public List<String> getMaturityRatings() {
		return mRatings;
	}
	
	/**
	 * Returns String containing Product rating.
	 *
	 */
	public String getRatingsString() {
		String retVal;
		// Joins the ratings with commas: ["TV-14", "TV-MA"] first builds "TV-14,TV-MA," and the
		// final character is cut to drop the trailing comma.
		if (mRatings == null || mRatings.size() == 0) {
			retVal = "";
		} else {
			StringBuffer ratingsString = new StringBuffer();
			
			for (String r : mRatings) {
				ratingsString.append(r+",");
			}
			
			String ret = ratingsString.toString();
			retVal = ret.substring(0, ret.length()-1);
		}
		
		return retVal;
	}

	/**
	 * Returns String containing Product UPC.
	 *  
	 */
	public String getUPC() {
		return mUPC;
	}

	/**
	 * Returns String containing Product Image URL.
	 * 
	 * 
	 */
	public String getImageURL() {
		return mImageURL;
	}


	/**
	 * Returns String containing Product episode range.
	 * 
	 * 
	 */
	public String getEpisodeRange() {
		return mEpisodes;
	}

	public int getTrailerNID() {
		return mTrailerNID;
	}


	public boolean hasTrailer() {
		return mTrailerNID != 0;
	}

	public String getBuyLink() {
		return mBuyLink;
	}

	public boolean hasBuyLink() {
		// Null and empty both count as having no link.
		return mBuyLink != null && !mBuyLink.equalsIgnoreCase("");
	}

	public boolean isAvailable() {
		return mIsAvailable;
	}
	
	
	/**
	 * Reads the fields back in the order writeToParcel wrote them, so a change to the order in one
	 * method must be made in the other too.
	 */
	public static Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}

		@Override
		public Product createFromParcel(Parcel source) {

			// Passing null skips all JSON parsing, so the field defaults stand until the parcel
			// values overwrite them.
			Product copy = new Product(null);
			copy.setNID(source.readInt());
			try {
				// When the product had no JSON, the stored text is "null", which does not parse as
				// an object, so the exception is swallowed and mJSON stays unset.
				copy.mJSON = new JSONObject(source.readString());
			} catch (Exception e) { // parcelled without JSON
			}
			copy.mBuyLink = source.readString();
			copy.mDescription = source.readString();
			copy.mEpisodes = source.readString();
			copy.mImageURL = source.readString();
			// Booleans travel as ints: 1 reads as true and anything else as false.
			copy.mIsAvailable = source.readInt() == 1 ? true : false;
			copy.mRatings = new ArrayList<String>();
			// readStringList fills the list it is given, so the list has to be created first.
			source.readStringList(copy.mRatings);
			copy.mReleaseDate = source.readString();
			copy.mShowName = source.readString();
			copy.mTitle = source.readString();
			copy.mTrailerNID = source.readInt();
			copy.mType = source.readString();
			copy.mUPC = source.readString();

			return copy;
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getNID());
		// String.valueOf writes the text "null" when there is no JSON instead of failing, and
		// CREATOR skips that value on the way back.
		dest.writeString(String.valueOf(getJSON()));
		dest.writeString(mBuyLink);
		dest.writeString(mDescription);
		dest.writeString(mEpisodes);
		dest.writeString(mImageURL);
		dest.writeInt(mIsAvailable ? 1 : 0);
		dest.writeStringList(mRatings);
		dest.writeString(mReleaseDate);
		dest.writeString(mShowName);
		dest.writeString(mTitle);
		dest.writeInt(mTrailerNID);
		dest.writeString(mType);
		dest.writeString(mUPC);
	}
}
