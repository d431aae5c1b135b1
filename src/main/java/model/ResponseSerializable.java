/*
 * Serializable container for one server reply: data and error text, ids, a numeric result code, a
 * download field, and lists of videos and categories, passed to a Listener with a ResultResponse
 * status.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseSerializable implements Serializable {

    public static enum ResultResponse {
        JsonParseError,
        NoConnectionError,
        NoAddressError,
        Success,
        Error
    }

    public interface Listener {
        public abstract void onResponse(ResponseSerializable response, ResultResponse result);
    }

    public String data;
    public String error ;
    public int id_app ;
    public int id_category;
    public int result;
    public String download ;
    /**
     * Both lists start empty rather than null.
     */
    public List<EntryVideo> videos = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();

}
