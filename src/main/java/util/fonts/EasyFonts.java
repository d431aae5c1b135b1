/*
 * Static factories that turn two bundled raw font resources into Typeface objects through
 * FontSourceProcessor; the private constructor blocks instantiation.
 */
package util.fonts;

import android.content.Context;
import android.graphics.Typeface;

import com.cyrorix.army.R;

public final class EasyFonts {
    private EasyFonts() {

    }
    public static Typeface fontCustomMyriadPro(Context context) {
        return FontSourceProcessor.process(R.raw.myriadpro, context);
    }
    public static Typeface fontCustomArial(Context context) {
        return FontSourceProcessor.process(R.raw.arialuni, context);
    }
}
