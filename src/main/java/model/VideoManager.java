/*
 * Holds the current video list in one process-wide map keyed by the video id as a string, loaded
 * from and saved to internal storage under a caller-chosen file name that defaults to videos.data
 * when empty. Each load replaces the map outright, and getAll, addVideo and removeVideo need a
 * prior loadVideoData or createNewMap.
 */
package model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.InternalStorage;

public class VideoManager {
    private static VideoManager mInstance = null;
    private Map<String, EntryVideo> mapVideos;

    /**
     * @return The single instance
     */
    public synchronized static VideoManager getInstance() {
        if (mInstance == null) {
            mInstance = new VideoManager();
        }
        return mInstance;
    }

    private VideoManager() {

    }

    public List<EntryVideo> loadVideoData(Context con) {
        return loadVideoData(con, "");
    }

    public List<EntryVideo> loadVideoData(Context con, String dataName) {
        // An empty name maps to videos.data; a null result from the read becomes an empty map
        // below.
        mapVideos = (Map<String, EntryVideo>) InternalStorage.readObject(con, dataName.isEmpty() ? "videos.data" : dataName);
        if (mapVideos == null) {
            mapVideos = new HashMap<>();
        }
        return getAll();
    }

    /**
     * Drops every entry held in memory without touching any stored file.
     */
    public void createNewMap(){
        mapVideos = new HashMap<>();
    }


    public void saveVideoData(Context con) {
        saveVideoData(con, "");
    }

    public void saveVideoData(Context con, String dataName) {
        InternalStorage.writeObject(con, dataName.isEmpty() ? "videos.data" : dataName, mapVideos);
    }



    public List<EntryVideo> getAll() {
        List<EntryVideo> entries = new ArrayList<>();
        for (EntryVideo v : mapVideos.values()) {
            entries.add(v);
        }
        return entries;
    }


    public void addVideo(final EntryVideo v) {
        mapVideos.put("" + v.id, v);
    }

    public void removeVideo(final int idVideo) {
        mapVideos.remove(""+idVideo);
    }

    /**
     * Reports membership in the loaded list, and returns false before any load.
     */
    public boolean isFavorite(final int idVideo) {
        return mapVideos != null && mapVideos.get(""+idVideo) != null;
    }
}
