/*
 * Sends analytics events through the Volley queue from ApiHelper, each tagged with a device
 * identifier that is fetched from the server and then cached. Each public event method builds an
 * event name and an optional data string, then passes both to reportEvent. The name is often fixed
 * text plus a postfix chosen by reply and compose flags. The data string is raw text, empty, or a
 * URL-encoded JSON object. reportEvent asks loadId for the identifier, trying a static field
 * first, then SharedPreferences, then a network request, and queues a ReportRequest once the
 * identifier is known. Several funbox events, and the funbox tab enum, choose a plain name or a
 * _chathead name from ZenvoliaEventTracker's funbox start count.
 */
package com.zenvolia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvolia.model.request.GsonRequest;
import com.zenvolia.model.request.ReportRequest;
import com.zenvolia.model.response.KeyboardId;
import com.zenvolia.sync.ApiHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ReportHelper {
    /**
     * Name of the private SharedPreferences file that holds the cached identifier under
     * PREF_KEYBOARD_ID; renaming either one makes existing installs request a new identifier.
     */
    private static final String PREF_REPORT = "pref.report";
    private static final String PREF_KEYBOARD_ID = "pref.keyboard_id";

    /**
     * Eagerly created instance returned by getInstance; the identifier cache is a static field, so
     * every instance shares it.
     */
    private static ReportHelper sInstance = new ReportHelper();

    /**
     * In-memory copy of the identifier. It is null until loadId reads it from preferences or
     * receives it from the server, and nothing in this class clears it afterwards.
     */
    private static String keyboardId;

    /**
     * Tabs of the main screen; sendTabView reports each tab's fixed event name with no payload.
     */
    public enum ReportedTab {
        HOME("andrminionsfbm_tab_home"),
        REACTION("andrminionsfbm_tab_reaction"),
        EXPLORE("andrminionsfbm_tab_explore"),
        TRENDING("andrminionsfbm_tab_trending"),
        MUSIC("andrminionsfbm_tab_music");

        String mReportEventName;

        ReportedTab(String eventName) {
            mReportEventName = eventName;
        }

        public String getReportEventName() {
            return mReportEventName;
        }
    }

    public static ReportHelper getInstance() {
        return sInstance;
    }

    /**
     * Gives the identifier to the listener. The callback runs synchronously when the identifier is
     * in memory or in preferences, and later, from the Volley response callback, when a request is
     * needed. Callers must not assume the callback has run when this method returns.
     */
    public static void loadId(final KeyboardIdLoadedListener listener) {
        if (keyboardId != null) {
            listener.onKeyboardIdLoaded(keyboardId);
        } else {
            // Depends on ZenvoliaApp.onCreate having stored the application instance, because
            // getInstance returns null before that.
            final SharedPreferences sp = ZenvoliaApp.getInstance().getSharedPreferences(PREF_REPORT, Context.MODE_PRIVATE);

            // Copying the stored value into the static field lets later calls skip the preferences
            // read.
            keyboardId = sp.getString(PREF_KEYBOARD_ID, null);
            if (keyboardId != null) {
                listener.onKeyboardIdLoaded(keyboardId);
            } else {
                // Reached only when neither memory nor preferences hold an identifier; GsonRequest
                // parses the response body into KeyboardId.
                ApiHelper.getVolleyApi().add(new GsonRequest<>("https://api.keyboard.example/keyboard.keyboardid?os=android",
                        KeyboardId.class, null, new Response.Listener<KeyboardId>() {
                    @Override
                    public void onResponse(KeyboardId response) {
                        // Another call may have stored an identifier while this request was in
                        // flight. In that case the earlier identifier is kept and this response is
                        // ignored, so reported events do not switch identifiers within the
                        // process.
                        if (keyboardId == null) {
                            keyboardId = response.getId();
                            // apply persists the value asynchronously, so the identifier survives
                            // restarts without blocking this callback.
                            sp.edit().putString(PREF_KEYBOARD_ID, response.getId()).apply();
                            listener.onKeyboardIdLoaded(response.getId());
                        } else {
                            listener.onKeyboardIdLoaded(keyboardId);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Nothing is cached on failure, so the next loadId call sends the request
                        // again; the listener receives the cause of the Volley error, not the
                        // error itself.
                        listener.onKeyboardIdLoadFailed(error.getCause());
                    }
                }));
            }
        }
    }

    private void reportEvent(final String name) {
        // Events without a payload send an empty data string.
        reportEvent(name, "");
    }

    /**
     * Every event passes through here. The identifier is resolved first, and only then is a
     * ReportRequest carrying name, id and data queued. The failure callback does nothing, so an
     * event whose identifier cannot be loaded is not queued.
     */
    private void reportEvent(final String name, final String data) {
        loadId(new KeyboardIdLoadedListener() {
            @Override
            public void onKeyboardIdLoaded(String id) {
                // The data is passed on exactly as the caller built it: raw text, an empty string,
                // or URL-encoded JSON.
                ApiHelper.getVolleyApi().add(ReportRequest.newRequest(name, id, data));
            }

            @Override
            public void onKeyboardIdLoadFailed(Throwable error) {

            }
        });
    }

    /**
     * The two lists are paired by index into one JSON object; the list form of createJsonData
     * describes the encoding and what happens when the lengths differ.
     */
    public void appOpen(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_open", createJsonData(fieldNameList, fieldDataList));
    }

    /**
     * If both flags are false the postfix is empty, so the event name ends with an underscore:
     * andrminionsfbm_funbox_redirect_.
     */
    public void appFunboxRedirect(boolean isReply, boolean isCompose) {
        reportEvent("andrminionsfbm_funbox_redirect_" + getRedirectPostfix(isReply, isCompose));
    }

    public void appLocale(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_locale", createJsonData(fieldNameList, fieldDataList));
    }

    /**
     * The metadata is sent as raw data. It is not wrapped in JSON or URL-encoded here, unlike
     * receivedComposeIntent, which wraps its metadata under apirefid.
     */
    public void replyIntent(String metadata) {
        reportEvent("andrminionsfbm_fbmreply", metadata);
    }

    /**
     * The tag name, like the search text and item id below, is passed as raw data with no JSON
     * wrapping or URL encoding.
     */
    public void browseCategory(String nameOfTag) {
        reportEvent("andrminionsfbm_browsetag", nameOfTag);
    }

    public void search(String searchString) {
        reportEvent("andrminionsfbm_search", searchString);
    }

    public void itemView(String itemId) {
        reportEvent("andrminionsfbm_itemview", itemId);
    }

    /**
     * Example: isReply false and isCompose true give andrminionsfbm_listview_compose_send, with
     * the item id as raw data. When both flags are true, isReply wins.
     */
    public void sendFromList(boolean isReply, boolean isCompose, String itemId) {
        reportEvent("andrminionsfbm_listview_" + getSendPostfix(isReply, isCompose), itemId);
    }

    /**
     * Same event name as the item-id overload, but the payload is a URL-encoded JSON object built
     * from the paired lists.
     */
    public void sendFromList(boolean isReply, boolean isCompose, List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_listview_" + getSendPostfix(isReply, isCompose), createJsonData(fieldNameList, fieldDataList));
    }

    public void sendFromDialog(boolean isReply, boolean isCompose, List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_dialog_" + getSendPostfix(isReply, isCompose), createJsonData(fieldNameList, fieldDataList));
    }

    public void sendWhatsAppFromDialog(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_dialog_whatsapp_send", createJsonData(fieldNameList, fieldDataList));
    }

    public void sendKikAppFromDialog(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_dialog_kik_send", createJsonData(fieldNameList, fieldDataList));
    }

    /**
     * Same naming scheme as sendFromList, with an itemview_ prefix; the item id is sent raw.
     */
    public void sendFromItemView(boolean isReply, boolean isCompose, String itemId) {
        reportEvent("andrminionsfbm_itemview_" + getSendPostfix(isReply, isCompose), itemId);
    }

    public void sendFromItemView(boolean isReply, boolean isCompose, List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_itemview_" + getSendPostfix(isReply, isCompose), createJsonData(fieldNameList, fieldDataList));
    }

    public void sendWhatsAppFromItemView(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_itemview_whatsapp_send", createJsonData(fieldNameList, fieldDataList));
    }

    public void sendKikFromItemView(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_itemview_kik_send", createJsonData(fieldNameList, fieldDataList));
    }

    public void sendFromListOneClick(boolean isReply, boolean isCompose, List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_listoneclick_" + getSendPostfix(isReply, isCompose), createJsonData(fieldNameList, fieldDataList));
    }


    public void dialogInstallMessenger() {
        reportEvent("andrminionsfbm_install_messenger_dialog");
    }

    public void dialogInstallWhatsApp() {
        reportEvent("andrminionsfbm_install_whatsapp_dialog");
    }

    public void openTagItemView(String nameOfTag) {
        reportEvent("andrminionsfbm_itemview_browsetag", nameOfTag);
    }

    /**
     * Unlike itemView, the id is wrapped as a one-field JSON object under riffid and then
     * URL-encoded.
     */
    public void addedToFavorites(String itemId) {
        reportEvent("andrminionsfbm_favorites_add", createJsonData("riffid", itemId));
    }

    public void addedToCollection(String itemId) {
        reportEvent("andrminionsfbm_collection_add", createJsonData("riffid", itemId));
    }

    public void collectionCreated() {
        reportEvent("andrminionsfbm_collection_create");
    }

    /**
     * A null metadata is sent as the JSON string "null", because jsonEscaped goes through
     * String.valueOf.
     */
    public void receivedComposeIntent(String metadata) {
        reportEvent("andrminionsfbm_fbmcompose", createJsonData("apirefid", metadata));
    }

    /**
     * The item-id and list overloads report the same event name and differ only in the payload: a
     * fixed riffid field here, arbitrary paired fields in the list form.
     */
    public void sendFromShareView(boolean isReply, boolean isCompose, String itemId) {
        reportEvent("andrminionsfbm_shareview_" + getSendPostfix(isReply, isCompose), createJsonData("riffid", itemId));
    }

    public void sendFromShareViewButton(boolean isReply, boolean isCompose, String itemId) {
        reportEvent("andrminionsfbm_shareview_button_" + getSendPostfix(isReply, isCompose), createJsonData("riffid", itemId));
    }

    public void sendFromShareView(boolean isReply, boolean isCompose, List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_shareview_" + getSendPostfix(isReply, isCompose), createJsonData(fieldNameList, fieldDataList));
    }

    public void sendFromShareViewButton(boolean isReply, boolean isCompose, List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_shareview_button_" + getSendPostfix(isReply, isCompose), createJsonData(fieldNameList, fieldDataList));
    }

    public void swipeToEffect(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_effect_swipe", createJsonData(fieldNameList, fieldDataList));
    }

    public void clickOnEffect(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_effect_click", createJsonData(fieldNameList, fieldDataList));
    }

    public void personalizeView() {
        reportEvent("andrminionsfbm_prsnlz_view");
    }

    /**
     * The checked flag chooses between two event names; it is not part of the payload.
     */
    public void personalizeTagChecked(boolean checked, List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent(checked ? "andrminionsfbm_prsnlz_check" : "andrminionsfbm_prsnlz_uncheck", createJsonData(fieldNameList, fieldDataList));
    }

    public void personalizeSearch(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_prsnlz_search", createJsonData(fieldNameList, fieldDataList));
    }

    public void personalizeNext(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfbm_prsnlz_next", createJsonData(fieldNameList, fieldDataList));
    }

    public void sendTutorialNotNow() {
        reportEvent("andrminionsfbm_tutorial_notnow");
    }

    public void sendTutorialSend() {
        reportEvent("andrminionsfbm_tutorial_send");
    }

    public void sendShareViewScroll() {
        reportEvent("andrminionsfbm_shareview_scroll");
    }

    public void sendShareViewPage() {
        reportEvent("andrminionsfbm_shareview_page");
    }

    public void sendTabView(ReportedTab tab) {
        reportEvent(tab.getReportEventName());
    }

    public void funboxAppStartChathead(Context context, List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfunbox_app_start_chathead", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxAppStart(Context context, List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfunbox_app_start", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxClickOpen(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfunbox_open_click", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxClickClose() {
        reportEvent("andrminionsfunbox_close_click");
    }

    public void funboxDragClose() {
        reportEvent("andrminionsfunbox_drag_close");
    }

    /**
     * A start count above zero reports the plain name, and zero or less reports the _chathead
     * variant. For example, a count of 0 sends andrminionsfunbox_send_chathead.
     */
    public void funboxSend(List<String> fieldNameList, List<String> fieldDataList) {
        if (ZenvoliaEventTracker.getInstance().getFunboxStartCount() > 0) {
            reportEvent("andrminionsfunbox_send", createJsonData(fieldNameList, fieldDataList));
        } else {
            reportEvent("andrminionsfunbox_send_chathead", createJsonData(fieldNameList, fieldDataList));
        }
    }

    /**
     * Uses the same start-count choice as funboxSend.
     */
    public void funboxSendAttempt(List<String> fieldNameList, List<String> fieldDataList) {
        if (ZenvoliaEventTracker.getInstance().getFunboxStartCount() > 0) {
            reportEvent("andrminionsfunbox_send_attempt", createJsonData(fieldNameList, fieldDataList));
        } else {
            reportEvent("andrminionsfunbox_send_attempt_chathead", createJsonData(fieldNameList, fieldDataList));
        }
    }

    public void funboxButtonSendClick(List<String> fieldNameList, List<String> fieldDataList) {
        if (ZenvoliaEventTracker.getInstance().getFunboxStartCount() > 0) {
            reportEvent("andrminionsfunbox_button_send_click", createJsonData(fieldNameList, fieldDataList));
        } else {
            reportEvent("andrminionsfunbox_button_send_click_chathead", createJsonData(fieldNameList, fieldDataList));
        }
    }

    /**
     * The enum builds the name when called, including any _chathead suffix, from the start count
     * at that moment.
     */
    public void funboxTabClick(ReportedFunBoxTab tab) {
        reportEvent(tab.getReportEventName());
    }

    /**
     * Uses the same start-count choice as funboxSend.
     */
    public void funboxTagClick(List<String> fieldNameList, List<String> fieldDataList) {
        if (ZenvoliaEventTracker.getInstance().getFunboxStartCount() > 0) {
            reportEvent("andrminionsfunbox_tag", createJsonData(fieldNameList, fieldDataList));
        } else {
            reportEvent("andrminionsfunbox_tag_chathead", createJsonData(fieldNameList, fieldDataList));
        }
    }

    public void funboxSearch(List<String> fieldNameList, List<String> fieldDataList) {
        if (ZenvoliaEventTracker.getInstance().getFunboxStartCount() > 0) {
            reportEvent("andrminionsfunbox_search", createJsonData(fieldNameList, fieldDataList));
        } else {
            reportEvent("andrminionsfunbox_search_chathead", createJsonData(fieldNameList, fieldDataList));
        }
    }

    public void funboxEmojiSearch(List<String> fieldNameList, List<String> fieldDataList) {
        if (ZenvoliaEventTracker.getInstance().getFunboxStartCount() > 0) {
            reportEvent("andrminionsfunbox_emoji_search", createJsonData(fieldNameList, fieldDataList));
        } else {
            reportEvent("andrminionsfunbox_emoji_search_chathead", createJsonData(fieldNameList, fieldDataList));
        }
    }

    public void funboxAppLaunch() {
        reportEvent("andrminionsfunbox_app_launch");
    }

    public void funboxEnable() {
        reportEvent("andrminionsfunbox_enable_funbox");
    }

    public void accessibilityEnable() {
        reportEvent("andrminionsfunbox_accessibility_enable");
    }

    public void isAccessibilityEnabled() {
        reportEvent("andrminionsfunbox_accessibility_is_enabled");
    }

    public void funboxDisable() {
        reportEvent("andrminionsfunbox_disable_funbox");
    }

    public void funboxFtueSendAnother(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfb_ftue_sendanother", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxFtueDismiss(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfb_ftue_dismiss", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxFtueCloseClickFunbox(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfb_ftue_fb_click", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxFtueReturnToConversation(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfb_ftue_conversation", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxFtueOpenHudA(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfb_ftue_open_hudA", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxFtueOpenHudB(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfb_ftue_open_hudB", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxFtueBrowseMoreGifs() {
        reportEvent("andrminionsfb_ftue_browse_more_gifs");
    }

    public void tutorialEnable() {
        reportEvent("andrminionsfunbox_tutorial_view_enable");
    }

    public void tutorialAccessibility() {
        reportEvent("andrminionsfunbox_tutorial_view_accessibility");
    }

    public void tutorialGoUseIt() {
        reportEvent("andrminionsfunbox_tutorial_view_go_use_it");
    }

    public void funboxAccessibilityFtue(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfunbox_access_ftue_view", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxAccessibilityFtueDismiss(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfunbox_access_ftue_dismiss", createJsonData(fieldNameList, fieldDataList));
    }

    /**
     * The notification id becomes part of the event name, so each distinct id produces a separate
     * event; for example, id 3 gives andrminionsfunbox_click_notification_3. No payload is sent.
     */
    public void funboxFtueNotificationClick(String notificationId) {
        reportEvent("andrminionsfunbox_click_notification_" + notificationId);
    }

    public void funboxFtueNotificationSent(String notificationId) {
        reportEvent("andrminionsfunbox_sent_notification_" + notificationId);
    }

    public void funboxAccessibilityOpenDotGif(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfunbox_access_open_dotgif", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxAccessibilityOpenHashtag(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfunbox_access_open_hashtag", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxAccessibilityOpenEmoji(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfunbox_access_open_emoji", createJsonData(fieldNameList, fieldDataList));
    }

    public void funboxAccessibilityOpenTrigger(List<String> fieldNameList, List<String> fieldDataList) {
        reportEvent("andrminionsfunbox_access_open_trigger", createJsonData(fieldNameList, fieldDataList));
    }


    /**
     * Quotes and backslashes in the field value are JSON-escaped. The whole string is then
     * URL-encoded, for example riffid and 42 give %7B%22riffid%22%3A%2242%22%7D.
     */
    private String createJsonData(String fieldName, String fieldData) {
        String encodedJson = "";
        try {
            // Only the value is escaped and the field name is inserted as given; in this class the
            // callers pass only the literals riffid and apirefid.
            encodedJson = URLEncoder.encode("{\"" + fieldName + "\":\"" + jsonEscaped(fieldData) + "\"}", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // does, the caller sends an empty payload.
            e.printStackTrace();
            return "";
        }
        return encodedJson;
    }

    /** The value with quotes and backslashes JSON-escaped; null gives "null". */
    private static String jsonEscaped(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. For example, a"b becomes a\"b; in the other order it would become
        // a\\"b, which ends the JSON string early.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Builds one JSON object from two lists paired by index, URL-encoding each piece separately.
     * Because the encoding works character by character, the result equals encoding the whole text
     * at once. Example: names a and b with data 1 and 2 give
     * %7B%22a%22%3A%221%22%2C%22b%22%3A%222%22%7D.
     */
    private String createJsonData(List<String> fieldNameList, List<String> fieldDataList) {
        try {
            StringBuilder encodedJson = new StringBuilder();
            encodedJson.append(URLEncoder.encode("{", "UTF-8"));
            // The loop follows the name list, so an empty name list produces %7B%7D, the encoded
            // {}. Extra entries in the data list are ignored.
            for (int i = 0; i < fieldNameList.size(); i++) {
                if (i != 0) {
                    // A comma goes before every field except the first, so the object never has a
                    // leading or trailing comma.
                    encodedJson.append(URLEncoder.encode(",", "UTF-8"));
                }
                // Quotes and backslashes in the data are JSON-escaped; names are the app's own.
                encodedJson.append(URLEncoder.encode("\"" + fieldNameList.get(i) + "\":\"" + jsonEscaped(fieldDataList.get(i)) + "\"", "UTF-8"));
            }
            encodedJson.append(URLEncoder.encode("}", "UTF-8"));
            return encodedJson.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * isReply is checked first, so both flags true still give reply_send; both false give plain
     * send.
     */
    private String getSendPostfix(boolean isReply, boolean isCompose) {
        return isReply ? "reply_send" : isCompose ? "compose_send" : "send";
    }

    /**
     * Same precedence as getSendPostfix, but both flags false give an empty string.
     */
    private String getRedirectPostfix(boolean isReply, boolean isCompose) {
        return isReply ? "reply" : isCompose ? "compose" : "";
    }

    /**
     * Funbox tabs. Unlike ReportedTab, the reported name depends on the tracker state at the
     * moment it is read.
     */
    public enum ReportedFunBoxTab {
        HOME("andrminionsfunbox_tab_home"),
        HASHTAG("andrminionsfunbox_tab_hashtag"),
        SEARCH("andrminionsfunbox_tab_search"),
        TRENDING("andrminionsfunbox_tab_trending"),
        EMOJI("andrminionsfunbox_tab_emoji");

        String mReportEventName;

        ReportedFunBoxTab(String eventName) {
            mReportEventName = eventName;
        }

        public String getReportEventName() {
            // Example: HOME gives andrminionsfunbox_tab_home when the start count is positive, and
            // andrminionsfunbox_tab_home_chathead when it is zero or less.
            return ZenvoliaEventTracker.getInstance().getFunboxStartCount() > 0 ? mReportEventName : mReportEventName + "_chathead";
        }
    }

    /**
     * Callback for loadId. On each of loadId's paths exactly one of the two methods is called,
     * either before loadId returns or later from a Volley callback.
     */
    public interface KeyboardIdLoadedListener {
        void onKeyboardIdLoaded(String id);

        void onKeyboardIdLoadFailed(Throwable error);
    }
}
