/*
 * Builds the floating menu's entries by reading assets/menu.json fully into memory, decoding it as
 * UTF-8 and parsing it as a JSON array of objects, each of which becomes one MenuEntry in file
 * order. Any failure to read or parse gives an empty list instead of an exception.
 */
package mellelix.ir.smartwebview;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// reads the floating menu's entries from assets/menu.json
public class MenuLoader {

    private static final String logTag = MenuLoader.class.getSimpleName();

    public static List<MenuEntry> loadEntries(Context context) {
        List<MenuEntry> entries = new ArrayList<>();
        try (InputStream in = context.getAssets().open("menu.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            JSONArray items = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // getString throws JSONException when any of the four keys is missing, so one bad
                // item empties the whole menu.
                entries.add(new MenuEntry(item.getString("title"), item.getString("icon"),
                        item.getString("type"), item.getString("value")));
            }
        } catch (IOException | JSONException e) {
            Log.e(logTag, "assets/menu.json could not be read", e);
            // Entries parsed before the failure are dropped, so the caller gets either the whole
            // menu or nothing. The test with no menu.json expects this empty list.
            entries.clear();
        }
        return entries;
    }
}
