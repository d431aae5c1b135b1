/*
 * Serializable record of one video: identifiers, category link, view count, several media URLs,
 * display text and a list of tags, which toString flattens into a single debug line.
 */
package model;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class EntryVideo implements Serializable {

    public int id;
    public String video_alias;
    public Date time;



    public int id_category;
    public int viewCount;


    public String iframe;
    public String embed_url;
    public String thumbnail_url;
    public String full_image_url;
    public boolean isFavotited;
    public String title;
    public String channel;
    public String description;
    public String publishedAt;


    /**
     * Starts empty rather than null, so toString can loop over it without a check.
     */
    public List<Tag> tags = new ArrayList<>();


    /**
     * Non-static inner class, so each Tag keeps a reference to its enclosing EntryVideo, and
     * serializing a Tag also writes that video.
     */
    public class Tag implements Serializable{
        public int id;
        public String name;
        @Override
        public String toString(){
            return "id "+id + " name " + name;
        }
    }

    @Override
    public String toString(){
        String s = "";
        for(Tag t : tags){
            // Each tag is followed by a comma, so tags a and b give "id 1 name a,id 2 name b,"
            // with a trailing comma; no tags give an empty string.
            s +=t.toString()+",";
        }
        return "title "+title + " chanel "+ channel + " video_alias " + video_alias+ " thumbnail "+thumbnail_url +" full_image "+full_image_url+" description "+description + " tags "+s;
    }

}
