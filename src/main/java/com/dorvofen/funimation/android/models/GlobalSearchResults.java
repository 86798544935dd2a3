/*
 * Holds the results of one search as five typed lists: episodes, movies, clips, trailers and
 * shows. Each list starts empty, so the counts are 0 before any setter runs, and each setter swaps
 * in the given list by reference instead of adding to the old one.
 */
package com.dorvofen.funimation.android.models;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchResults {
    
    private List<Episode> mEpisodes = new ArrayList<Episode>();
    private List<Movie> mMovies = new ArrayList<Movie>();
    private List<Clip> mClips = new ArrayList<Clip>();
    private List<Trailer> mTrailers = new ArrayList<Trailer>();
    private List<Show> mShows = new ArrayList<Show>();
    
    
    /**
     * Sets the episodes list
     */
    public void setEpisodes(List<Episode> e) {
        this.mEpisodes = e;
    }
    
    /**
     * Returns the episodes list
     */
    public List<Episode> getEpisodes() {
        return mEpisodes;
    }
    
    public int size() {
        // Counts the items in all five lists, while getVideosCount below leaves out shows, so 2
        // episodes, 1 movie and 3 shows give 6 here and 3 there.
        return mEpisodes.size()  + mMovies.size() + mClips.size() + mTrailers.size() + mShows.size();
    }
    
    public int getVideosCount() {
        return mEpisodes.size()  + mMovies.size() + mClips.size() + mTrailers.size();
    }
    
    public List<Movie> getMovies() {
        return mMovies;
    }
    
    public void setMovies(List<Movie> movies) {
        this.mMovies = movies;
    }
    
    public List<Clip> getClips() {
        return mClips;
    }
    
    public void setClips(List<Clip> clips) {
        this.mClips = clips;
    }
    
    public List<Trailer> getTrailers() {
        return mTrailers;
    }
    
    public void setTrailers(List<Trailer> trailers) {
        this.mTrailers = trailers;
    }
    
    public List<Show> getShows() {
        return mShows;
    }
    
    public void setShows(List<Show> shows) {
        this.mShows = shows;
    }
}
