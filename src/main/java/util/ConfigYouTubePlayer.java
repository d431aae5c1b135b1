/*
 * Constant YouTube player settings: the developer key and a video code.
 */
package util;

public class ConfigYouTubePlayer {
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    public static final String YOUTUBE_VIDEO_CODE = "";

}
