/*
 * Video model built from JSON by the base class, whose getVideoType always reports MOVIE whatever
 * the JSON holds.
 */
package com.dorvofen.funimation.android.models;

import org.json.JSONObject;

/**
 * Movie model object.
 *
 * @see FunimationBaseModel
 *
 */
public class Movie extends FunimationBaseVideo {
	
	/**
	 * Constructor.
	 */
	public Movie(JSONObject json) {
		super(json);
	}

	@Override
	public VideoType getVideoType() {
		return VideoType.MOVIE;
	}
}
