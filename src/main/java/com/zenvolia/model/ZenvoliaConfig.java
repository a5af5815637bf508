/*
 * Client configuration that Gson parses from an attributes list and a sharetile object. It is
 * saved to and restored from a private app file with Java serialization. persist writes the whole
 * object and then announces the change on the event bus, while load reads it back or returns null.
 * Named settings come from a name-to-value map that is built from the attribute list on first
 * access and reused after that.
 */
package com.zenvolia.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zenvolia.model.event.ConfigurationUpdatedEvent;
import com.zenvolia.util.BusManager;
import com.zenvolia.util.LogUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents configuration set from the client side.
 */
public class ZenvoliaConfig implements Serializable {

    private static final String LOG_TAG = "ZenvoliaConfig";

    @SerializedName("attributes")
    List<Attribute> attributeList;

    @SerializedName("sharetile")
    Sharetile sharetile;

    public List<Attribute> getAttributeList() {
        return attributeList;
    }

    public void setAttributeList(List<Attribute> attributeList) {
        this.attributeList = attributeList;
    }

    public Sharetile getSharetile() {
        return sharetile;
    }

    public void setSharetile(Sharetile sharetile) {
        this.sharetile = sharetile;
    }

    public void persist(Context context) {
        try {
            FileOutputStream fos = context.openFileOutput("config.zenvolia", Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            // writeObject needs every reachable object to be serializable, including Attribute,
            // Sharetile and the cached map if it was built. A NotSerializableException is an
            // IOException and is caught below.
            os.writeObject(this);
            os.close();

            // Posted only after the file is written and closed, so a listener that calls load sees
            // the new data. On any IOException no event is sent.
            BusManager.getBus().post(new ConfigurationUpdatedEvent());
        } catch (IOException e) {
            LogUtils.LOGE(LOG_TAG, "failed to serialize ");
        }
    }

    public static ZenvoliaConfig load(Context context) {
        // Stays null when the file is missing or unreadable or holds an unknown class, so callers
        // must handle a null config.
        ZenvoliaConfig config = null;
        try (FileInputStream fis = context.openFileInput("config.zenvolia")) {
            ObjectInputStream is = new ObjectInputStream(fis);
            config = (ZenvoliaConfig) is.readObject();
            is.close();
        } catch (IOException | ClassNotFoundException e) {
            LogUtils.LOGE(LOG_TAG, "failed to load config ");
        }

        return config;
    }

    private Map<String, String> attributesMap;

    private Map<String, String> getAttributesMap() {
        if (attributesMap != null) {
            return attributesMap;
        }

        // A repeated attribute name overwrites the earlier value. A null attribute list yields an
        // empty map, so every lookup then returns null.
        Map<String, String> attributesMap = new HashMap<>();
        if (attributeList != null) {
            for (Attribute attr : attributeList) {
                attributesMap.put(attr.getName(), attr.getValue());
            }
        }
        // The map is kept on the field, which the local of the same name shadows, so later calls
        // return it directly.
        this.attributesMap = attributesMap;
        return attributesMap;
    }

    public String getShareStreamUrl() {
        return getAttributesMap().get("adfbmsharestreamurl");
    }

    public String getShareTagsUrl() {
        return getAttributesMap().get("adfbmsharetagsurl");
    }

    public boolean isInviteFlow() {
        // Only the exact lowercase string true enables the invite flow; a missing attribute or any
        // other value gives false.
        return "true".equals(getAttributesMap().get("adfbmuseinviteflow"));
    }

    public String getSuggestTagsUrl() {
        return getAttributesMap().get("tagsuggesturl");
    }

}
