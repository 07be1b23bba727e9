package com.ixlavik.lingdo.lib.net;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A plugin's own resources from its asset folders: the named values (strings, colours) of
 * Android-style values files, and drawables as "name.png" files of the folders.
 */
public final class ResourceManager {

    private final Context context;

    private final List<String> dirs = new ArrayList<String>();

    private final List<String> files = new ArrayList<String>();

    private final HashMap<String, String> values = new HashMap<String, String>();

    public ResourceManager(Context context) {
        this.context = context;
    }

    /** Adds the values file dir/file (type "string": its named entries) to what load() reads. */
    public void addResource(String dir, String type, String file) {
        dirs.add(dir);
        files.add(dir + "/" + file);
    }

    /** Reads every added values file; one that is missing or broken is skipped. */
    public void load() {
        for (String file : files) {
            try {
                InputStream in = context.getAssets().open(file);
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        String name = event == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "name") : null;
                        if (name != null) {
                            values.put(name, parser.nextText());
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getString(String name) {
        return values.get(name);
    }

    /** A colour value such as "#ff3366cc". */
    public int getColor(String name) {
        return Color.parseColor(values.get(name));
    }

    /** The first dir/name.png of the added folders, or null. */
    public Drawable getDrawable(String name) {
        for (String dir : dirs) {
            try {
                InputStream in = context.getAssets().open(dir + "/" + name + ".png");
                try {
                    return Drawable.createFromStream(in, name);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // not in this folder
            }
        }
        return null;
    }
}
