package util;

import android.content.Context;
import android.util.Log;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a serializable object in a file of the given name in the app's internal storage.
 */
public final class InternalStorage {
    private static final String TAG = InternalStorage.class.getSimpleName();

    private InternalStorage() {
    }

    public static void writeObject(Context context, String key, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Exception e) {
            Log.e(TAG, "cannot write " + key, e);
        }
    }

    /**
     * @return the stored object, or null when the file is missing or unreadable
     */
    public static Object readObject(Context context, String key) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
