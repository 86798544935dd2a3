package com.dorvofen.funimation.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvofen.funimation.android.util.JSONHelper;
import com.dorvofen.libs.util.helpers.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show model object.
 * 
 * @see FunimationBaseModel
 * 
 */
public class Show extends FunimationBaseModel implements Comparable<Show>, Parcelable {
    private static final String TAG = "Show";
    
    public static String RATING_TV_14 = "tv-14";
    public static String RATING_TV_MA = "tv-ma";
    public static String RATING_TV_PG = "tv-pg";
    public static String RATING_PG_13 = "pg-13";
    public static String RATING_PG = "pg";
    public static String RATING_R = "r";

    private String mPostDate = "";
    private String mThumbnail = "";
    private String mDescription = "";
    private String mBannerImage = "";
    private boolean mAlertDVD = false;
    private boolean mAlertStreaming = true;
    private String mBuyLink = "";
    private String mGenre = "";
    private List<String> mRatings;
    private String mKeyArtURL;
    private int mTrailerNID;
    private List<String> mVideoTypes;
    private String mUPC;
    private int mVotes;
    private int mFeaturedProductNID;

    private FunimationVideo mTrailer;

    private Product mFeaturedProduct;

    private ArrayList<Integer> mSimilarShowNIDs;

    /**
     * Returns ArrayList of Integers containing NIDs of similar shows.
     * 
     */
    public ArrayList<Integer> getSimilarShowNIDs() {
        return mSimilarShowNIDs;
    }

    /**
     * Constructor.
     * 
     * @param json JSONObject containing the show fields.
     */
    public Show(JSONObject json) {
        super(json);

        // A null json, as used when unparcelling, leaves the field defaults. mRatings and
        // mVideoTypes stay null until the parcel fills them.
        if (json != null) {
            mRatings = new ArrayList<String>();
            // The flags are read as strings, so only "true" in any case gives true. getJSON writes
            // them back in the same string form.
            mAlertDVD = Boolean.parseBoolean(JSONHelper.getString(json, "alert_dvd", "false"));
            mAlertStreaming = Boolean.parseBoolean(JSONHelper.getString(json, "alert_streaming", "false"));
            findTrailerNID(json);
            findBannerImage(json);
            findFeaturedProductNID(json);
            mBuyLink = findRightStuffLink(json);

            String maturity = JSONHelper.getString(json, "maturity_rating", "");

            mRatings.add(maturity);
            mKeyArtURL = JSONHelper.getString(json, "tv_key_art", "");

            // Without "video_types" the list stays null, and every has* video type check returns
            // false.
            if (json.has("video_types")) {
                mVideoTypes = JSONHelper.getFlatStringList(json, "video_types", true);

                // When no list entries come back, the key is re-read as one plain string and
                // lowercased. The has* checks match lowercase names such as "episodes".
                if (mVideoTypes.size() == 0) {
                    // fall back to a single video type given as a plain string
                    String singleVideoType = JSONHelper.getString(json, "video_types", "");

                    if (singleVideoType.length() > 0) {
                        mVideoTypes = new ArrayList<String>();
                        mVideoTypes.add(singleVideoType.toLowerCase());
                    }
                }

                Log.d(TAG, "Video Types:");
                for (String types : mVideoTypes) {
                    Log.d(TAG, types);
                }
            }

            mPostDate = JSONHelper.getString(json, "post_date", "");
            mThumbnail = JSONHelper.getString(json, "show_thumbnail", "");
            if (mThumbnail.length() == 0)
                mThumbnail = JSONHelper.getString(json, "show thumbnail", "");
            mDescription = findBody(json);
            mUPC = JSONHelper.getString(json, FIELD_UPC, "");
            mVotes = JSONHelper.getInt(json, "votes", 0);
            mSimilarShowNIDs = new ArrayList<Integer>();
            // The value is a comma-separated list. For example, "12, 34,abc" gives [12, 34]:
            // whitespace is stripped and non-numeric entries are logged and skipped. An empty
            // value yields an empty list.
            String[] rawSimilarShows = JSONHelper.getString(json, "similar_shows", "").split(",");

            for (String rawSimShowNID : rawSimilarShows) {
                try {
                    rawSimShowNID = rawSimShowNID.replaceAll("\\s", ""); // remove all whitespace from string
                    int showNID = Integer.parseInt(rawSimShowNID);

                    mSimilarShowNIDs.add(showNID);
                } catch (NumberFormatException e) {
                    Log.d(TAG, "Raw similar show NID ignored: " + rawSimShowNID);
                }
            }

            mGenre = JSONHelper.getString(json, "genre", "");
        }
    }

    private void findBannerImage(JSONObject json) {
        mBannerImage = JSONHelper.getString(json, "mobile_banner_large", "");
    }

    private void findTrailerNID(JSONObject json) {
        try {
            mTrailerNID = Integer.parseInt(JSONHelper.getString(json, "official_trailer", ""));
        } catch (NumberFormatException e) {
            mTrailerNID = 0;
        }
    }

    private void findFeaturedProductNID(JSONObject json) {
        try {
            // A missing or non-numeric value gives 0, which hasFeaturedProduct treats as none.
            mFeaturedProductNID = Integer.parseInt(JSONHelper.getString(json, "featured_product", ""));
        } catch (NumberFormatException e) {
            mFeaturedProductNID = 0;
        }
    }

    /**
     * Returns Integer containing Votes number.
     * 
     */
    public int getVotes() {
        return mVotes;
    }

    /**
     * Returns star rating rounded to the nearest half star.
     * 
     */
    public double getStars() {
        // Votes are out of 100, scaled to 5 stars and rounded to the nearest half. For example, 73
        // votes give 3.65, then 7.3 halves, then 7, then 3.5 stars.
        double rawStars = (mVotes / 20.0);

        return (Math.round(rawStars / 0.5) * 0.5);
    }

    /**
     * Returns NID of official trailer for Show.
     * 
     */
    public int getTrailerNID() {
        return mTrailerNID;
    }

    /**
     * Sets trailer fo instance of Show.
     * 
     * @param trailer Trailer
     */
    public void setPendingTrailer(FunimationVideo trailer) {
        // The pending trailer is held only in memory and is not written to the parcel.
        this.mTrailer = trailer;
    }

    /**
     * Returns trailer instance for Show.
     * 
     */
    public FunimationVideo getPendingTrailer() {
        return mTrailer;
    }

    /**
     * Returns boolean indicating if Show has a trailer instance set.
     * 
     */
    public boolean hasPendingTrailer() {
        return this.mTrailer != null;
    }

    /**
     * Returns boolean indicating if Show has a trailer.
     * 
     */
    public boolean hasTrailer() {
        return mTrailerNID != 0;
    }

    /**
     * Returns String containing Show UPC
     * 
     */
    public String getUPC() {
        return mUPC;
    }

    /**
     * Sets String containing Show description.
     * 
     * @param d String
     */
    public void setDescription(String d) {
        mDescription = d;
    }

    /**
     * Returns String containing Show description.
     * 
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns String containing Show rating(s).
     * 
     */
    public List<String> getMaturityRatings() {
        return mRatings;
    }

    /**
     * Returns String containing Show post date.
     * 
     */
    public String getPostDate() {
        return mPostDate;
    }

    /**
     * Returns String containing Show thumbnail URL.
     * 
     */
    public String getThumbnail() {
        return mThumbnail;
    }

    @Override
    public int compareTo(Show another) {
        // Orders shows by title with String.compareTo, which is case-sensitive. Titles must not be
        // null.
        return getTitle().compareTo(another.getTitle());
    }

    /**
     * Returns String containing banner image URL.
     * 
     */
    public String getBannerURL() {
        return mBannerImage;
    }

    /**
     * Returns boolean indicating if a user has created a DVD alert for the product.
     * 
     */
    public boolean isAlertedDVD() {
        return mAlertDVD;
    }

    /**
     * Returns boolean indicating if a user has created a streaming alert for the product.
     * 
     */
    public boolean isAlertedStreaming() {
        return mAlertStreaming;
    }

    /**
     * Sets boolean indicating if a user has created a DVD alert created for the product.
     * 
     */
    public void setDVDAlert(boolean toggle) {
        Log.d(TAG, "dvd alert: " + toggle);

        mAlertDVD = toggle;
    }

    /**
     * Sets boolean indicating if a user has created a Streaming alert for the product.
     * 
     */
    public void setStreamingAlert(boolean toggle) {
        mAlertStreaming = toggle;
    }

    /**
     * Returns String containing Right Stuff link.
     * 
     */
    public String getBuyLink() {
        return mBuyLink;
    }

    /**
     * Sets String containing Right Stuff link.
     * 
     * @param link String
     */
    public void setBuyLink(String link) {
        mBuyLink = link;
    }

    /**
     * Returns boolean indicating if series has a buy link.
     * 
     */
    public boolean hasBuyLink() {
        return mBuyLink != null && !mBuyLink.equalsIgnoreCase("");
    }

    /**
     * Returns boolean indicating if series has a featured product.
     * 
     */
    public boolean hasFeaturedProduct() {
        // Only a positive NID counts as a featured product.
        return mFeaturedProductNID > 0;
    }

    /**
     * Returns Featured product NID.
     * 
     */
    public int getFeaturedProductNID() {
        return mFeaturedProductNID;
    }

    /**
     * Return boolean indicating if the show has episodes.
     * 
     */
    public boolean hasEpisodes() {
        return mVideoTypes != null && mVideoTypes.contains("episodes");
    }
    
    /**
     * Return boolean indicating if the show has clips.
     * 
     */
    public boolean hasClips() {
        return mVideoTypes != null && mVideoTypes.contains("clips");
    }
    
    /**
     * Return boolean indicating if the show has movies.
     * 
     */
    public boolean hasMovies() {
        return mVideoTypes != null && mVideoTypes.contains("movies");
    }
    
    /**
     * Return boolean indicating if the show has trailers.
     * 
     */
    public boolean hasTrailers() {
        return mVideoTypes != null && mVideoTypes.contains("trailers");
    }
  
    /**
     * Returns String containing show key art image URL.
     * 
     */
    public String getKeyArt() {
        return mKeyArtURL;
    }

    /**
     * Sets product model object.
     * 
     * @param product Product
     */
    public void setFeaturedProduct(Product product) {
        mFeaturedProduct = product;
    }

    /**
     * Returns Product model object.
     * 
     */
    public Product getFeaturedProduct() {
        return mFeaturedProduct;
    }

    /**
     * Returns String containing Show genre
     * 
     */
    public String getGenre() {
        return mGenre;
    }
    
    @Override
    public JSONObject getJSON() {
    	JSONObject retVal = new JSONObject();
    	
    	try {
    		// putOpt skips null values, so a missing title or banner leaves the key out. The
    		// result holds only these five fields.
    		retVal.putOpt("nid", getNID());
    		retVal.putOpt("title", getTitle());
    		retVal.putOpt("mobile_banner_large", getBannerURL());
    		retVal.put("alert_dvd", mAlertDVD ? "true" : "false");
    		retVal.put("alert_streaming", mAlertStreaming ? "true" : "false");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return retVal;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change must be made in both
     * places.
     */
    public static Parcelable.Creator<Show> CREATOR = new Parcelable.Creator<Show>() {
        @Override
        public Show[] newArray(int size) {
            return new Show[size];
        }

        @Override
        public Show createFromParcel(Parcel source) {
            Show copy = new Show(null);
            copy.setNID(source.readInt());
            copy.setTitle(source.readString());
            copy.mAlertDVD = source.readInt() == 1 ? true : false;
            copy.mAlertStreaming = source.readInt() == 1 ? true : false;
            copy.mBannerImage = source.readString();
            copy.mBuyLink = source.readString();
            copy.mDescription = source.readString();
            // Product's class loader is needed to rebuild the nested featured product.
            copy.mFeaturedProduct = source.readParcelable(Product.class.getClassLoader());
            copy.mFeaturedProductNID = source.readInt();
            copy.mGenre = source.readString();
            copy.mKeyArtURL = source.readString();
            copy.mPostDate = source.readString();
            copy.mRatings = new ArrayList<String>();
            source.readStringList(copy.mRatings);
            // The parcel carries no similar show NIDs, so unparcelled copies always return an
            // empty list.
            copy.mSimilarShowNIDs = new ArrayList<Integer>();
            copy.mThumbnail = source.readString();
            copy.mTrailerNID = source.readInt();
            copy.mUPC = source.readString();

            // A fresh list is filled because readStringList adds into the list passed to it.
            copy.mVideoTypes = new ArrayList<String>();
            source.readStringList(copy.mVideoTypes);
            copy.mVotes = source.readInt();

            return copy;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getNID());
        dest.writeString(getTitle());
        dest.writeInt(mAlertDVD ? 1 : 0);
        dest.writeInt(mAlertStreaming ? 1 : 0);
        dest.writeString(mBannerImage);
        dest.writeString(mBuyLink);
        dest.writeString(mDescription);
        // A null featured product is allowed here and is read back as null.
        dest.writeParcelable(mFeaturedProduct, flags);
        dest.writeInt(mFeaturedProductNID);
        dest.writeString(mGenre);
        dest.writeString(mKeyArtURL);
        dest.writeString(mPostDate);
        dest.writeStringList(mRatings);
        dest.writeString(mThumbnail);
        dest.writeInt(mTrailerNID);
        dest.writeString(mUPC);
        dest.writeStringList(mVideoTypes);
        dest.writeInt(mVotes);
    }
}
