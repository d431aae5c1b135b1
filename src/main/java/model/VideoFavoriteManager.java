/*
 * Keeps favorite videos in one process-wide map keyed by the video id as a string, loaded lazily
 * from and saved to the internal-storage file favorite.data. loadVideoData must run before
 * addVideo or removeVideo, since those use the map without a null check; getAll and isFavorite
 * tolerate an unloaded map.
 */
package model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.InternalStorage;

public class VideoFavoriteManager {
    private static VideoFavoriteManager mInstance = null;
    private Map<String, EntryVideo> mapVideos;

    /**
     * @return The single instance
     */
    public synchronized static VideoFavoriteManager getInstance() {
        if (mInstance == null) {
            mInstance = new VideoFavoriteManager();
        }
        return mInstance;
    }

    private VideoFavoriteManager() {

    }

    String dataName = "favorite.data";

    public List<EntryVideo> loadVideoData(Context con) {
        try {
            // Reads the file only on the first load; later calls keep the in-memory map, so
            // unsaved additions are not overwritten.
            if(mapVideos == null) {
                mapVideos = (Map<String, EntryVideo>) InternalStorage.readObject(con, dataName);
            }
        } catch (Exception ex){};
        if (mapVideos == null) {
            mapVideos = new HashMap<>();
        }
        return getAll();
    }


    public void saveVideoData(Context con) {
        InternalStorage.writeObject(con, dataName, mapVideos);
    }



    public List<EntryVideo> getAll() {
        List<EntryVideo> entries = new ArrayList<>();
        if (mapVideos == null || mapVideos.values() == null) {
            return entries;
        }
        for (EntryVideo v : mapVideos.values()) {
            entries.add(v);
        }
        return entries;
    }


    public void addVideo(final EntryVideo v) {
        // Keying by the id's string form means a second video with the same id replaces the first.
        mapVideos.put("" + v.id, v);
    }

    public void removeVideo(final int idVideo) {
        mapVideos.remove(""+idVideo);
    }

    public boolean isFavorite(final int idVideo) {
        return mapVideos != null && mapVideos.get(""+idVideo) != null;
    }
}
