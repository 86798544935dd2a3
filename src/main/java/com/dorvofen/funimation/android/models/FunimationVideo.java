package com.dorvofen.funimation.android.models;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.util.JSONHelper;
import com.dorvofen.libs.util.helpers.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Video model object.
 *
 * @see FunimationBaseModel
 *
 */
public class FunimationVideo extends FunimationBaseVideo {
    private static final String TAG = "FunimationVideo";
	
	private static final String CDN_BASE_URL_HLS = FunimationApplication.getInstance().getString(R.string.cdn_base_url_hls);
	private static final String CDN_BASE_URL_MP4 = FunimationApplication.getInstance().getString(R.string.cdn_base_url_mp4);
	private static final String CDN_AUTH_TOKEN = "YOUR_CDN_AUTH_TOKEN";
			
	private String mVideoID = "";
	private String mFunimationID;
	private String mEpisodeNum;
	private Set<Integer> mInsertionPoints;
	private boolean mIsSubscriptionContent;
	private boolean mIsExclusiveStreaming = false;
	private String mBuyLink;

	/**
	 * Constructor.
	 * 
	 * @param json JSONObject containing the video fields.
	 */
	public FunimationVideo(JSONObject json) {
		super(json);
		
		mInsertionPoints = generateInsertionPoints(json);
		
		String funVideoType = JSONHelper.getString(json, "type", "video").toLowerCase();
		
		// The first match wins, so a type containing both "movie" and "trailer" becomes MOVIE. The
		// default "video", or any unmatched text, leaves the type set by the superclass.
		if (funVideoType.contains("movie")) {
		    setVideoType(VideoType.MOVIE);
		} else if (funVideoType.contains("episode")) {
		    setVideoType(VideoType.EPISODE);
	    } else if (funVideoType.contains("trailer")) {
		    setVideoType(VideoType.TRAILER);
	    } else if (funVideoType.contains("clip")) {
		    setVideoType(VideoType.CLIP);
	    } else if (funVideoType.contains("ova")) {
            setVideoType(VideoType.OVA);
        } 
		
		String exclStreaming = JSONHelper.getString(json, "exclusive_streaming", "");
		
		// Only this exact phrase, in any case, marks the video as exclusive streaming.
		if (exclStreaming.equalsIgnoreCase("Exclusive Streaming")) {
		    mIsExclusiveStreaming = true;
		}
		
		mVideoID = JSONHelper.getString(json, "video", "");
		mFunimationID = JSONHelper.getString(json, "funimation_id", "");
		mEpisodeNum = JSONHelper.getString(json, "episode_number", "");
		mBuyLink = findRightStuffLink(json);
	}
	
	/**
	 * Returns boolean indicating if video is available for subscribed users only.
	 * 
	 */
	public boolean isSubscriptionContent() {
	    return mIsSubscriptionContent;
	}
	
	/**
     * Returns boolean indicating if video is marked as exclusive streaming.
     * 
     */
    public boolean isExclusiveStreaming() {
        return mIsExclusiveStreaming;
    }
    
    /**
     * Returns boolean indicating if video has a buylink.
     * 
     */
    public boolean hasBuyLink() {
        // Only null counts as no link here. Product and Show also treat an empty string as none.
        return mBuyLink != null;
    }
    
    /**
     * Returns String containing Right Stuff link.
     * 
     */
    public String getBuyLink() {
        return mBuyLink;
    }
	
	/**
	 * Returns Set of Integers ad insertion points.
	 * 
	 */
	private Set<Integer> generateInsertionPoints(JSONObject obj) {
		// A missing "aip" key gives an empty set, never null. Duplicate times collapse into one
		// entry.
		Set<Integer> retVal = new HashSet<Integer>();
		if (obj.has("aip")) {
    		List<String> rawAIPs = JSONHelper.getFlatStringList(obj, "aip", true);
    		String[] aipSplit;
    		for (String strAIP : rawAIPs) {
    			// Entries that are the literal text "null" are skipped and add no insertion point.
    			if (!strAIP.equals("null")) {
        			aipSplit = strAIP.split(":"); //[h,m,s]
        			// Each entry is "h:m:s" with an optional fraction on the seconds. For example,
        			// "0:12:34.5" gives 0 + 720000 + 500 + 34000 = 754500 ms, and ".25" adds 250 ms.
        			int intAIP = Integer.parseInt(aipSplit[0]) * 3600000; //convert hours to ms
        			intAIP += Integer.parseInt(aipSplit[1]) * 60000; //convert minutes to ms
        			int pos = aipSplit[2].indexOf('.');
        			if (pos > -1) {
        			    // The fraction's first three digits, padded with zeros, are the milliseconds,
        			    // so ".5" adds 500 ms. The fraction is then cut off so the whole seconds
        			    // parse on their own.
        			    int milli = Integer.parseInt((aipSplit[2].substring(pos + 1) + "00").substring(0, 3));
        			    intAIP += milli;
        			    aipSplit[2] = aipSplit[2].substring(0, pos);
        			}
        			intAIP += Integer.parseInt(aipSplit[2]) * 1000; //convert seconds to ms
        			Log.d(TAG, "strAIP: " + strAIP + "=> AIP: " + intAIP);
        			
        			retVal.add(intAIP);
    			}
    		}
		}
		
		return retVal;
	}
	
	/**
	 * Returns Set of Integers ad insertion points.
	 * 
	 */
	public Set<Integer> getInsertionPoints() {
		return mInsertionPoints;
	}
	
	/**
	 * Returns String containing the Funimation video ID.
	 * 
	 */
    public String getVideoID() {
		return mVideoID;
	}
	
	/**
	 * Returns String containing the Funimation ID for the video.
	 * 
	 */
	public String getFunimationID() {
		return mFunimationID;
	}
	
	/**
	 * Returns String containing the episode number the video (if applicable).
	 * 
	 */
	public String getEpisodeNum() {
		return mEpisodeNum;
	}
	
	/**
	 * Returns String containing the MP4 URL the video.
	 * 
	 */
	public String getVideoURL(boolean hd) {
		String folder = "480";
		// The bitrate in K is 2500 for HD and 1500 otherwise. For ID "X" with hd set, the path
		// ends "SV/480/X/X-480-2500K.mp4?" followed by the token ID.
		int bitrate = hd ? 2500 : 1500;
		StringBuilder sb = new StringBuilder();
		sb.append(CDN_BASE_URL_MP4);
		sb.append("SV");
		sb.append("/");
		sb.append(folder);
		sb.append("/");
		sb.append(mFunimationID);
		sb.append("/");
		sb.append(mFunimationID);
		sb.append("-");
		sb.append(folder);
		sb.append("-");
		sb.append(bitrate);
		sb.append("K.mp4?");
		sb.append(FunimationApplication.getApi().getTokenID());
		
		return sb.toString();
	}
	
	/**
	 * Returns String containing the HLS url for the video.
	 * 
	 */	
	public String getHLSVideoURL(boolean hd) {
		String folder = "480/";
		// Lists the bitrate variants in the playlist name. For ID "X" without hd, this gives
		// "480/X-480-,750,1500,K.m3u8?" followed by the token ID.
		String bitrates = hd ? ",750,1500,2000,2500," : ",750,1500,";
		StringBuilder sb = new StringBuilder();
		sb.append(CDN_BASE_URL_HLS);
		sb.append(folder);
		sb.append(mFunimationID);
		sb.append("-");
		sb.append("480-");
		sb.append(bitrates);
		sb.append("K.m3u8?");
		sb.append(FunimationApplication.getApi().getTokenID());
		
		return sb.toString();
	}
}
