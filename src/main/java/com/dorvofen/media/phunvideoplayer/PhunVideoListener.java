package com.dorvofen.media.phunvideoplayer;

/**<pre>
 * An interface used when external entities need to be aware of:
 * public video states, visibility, or errors</pre>
 */
public interface PhunVideoListener {
    /**
     * An error that is fired when the video could not be found.
     */
    int VIDEO_ERROR_NOT_FOUND = 0;
    /**
     * An error that is fired when the video cannot currently be played.
     */
    int VIDEO_ERROR_UNKNOWN = 1;
    /**
     * An error that is fired when the server denies access to this video.
     */
    int VIDEO_ERROR_UNAUTHORIZED = 2;
    /**
     * An event that is fired once the video playback has finished.
     */
    public void onVideoFinished();
    /**
     * An event that is fired once the video playback has started.
     */
    public void onVideoStarted();	
    /**
     * An event that is fired when an error occurs during video playback.
     */
    public void onVideoError(int error); 
    /**<pre>
     * An event that is fired if the control layout becomes hidden or visible.</pre>
     * @param visibility - View.GONE or View.VISIBLE
     */
    public void onControlVisibilityChanged(int visibility);
}
