/*
 * Describes one tracking event and converts it to and from a JSON string for storage. The public
 * constructor fills the fields from the current time, a random UUID, an MD5 hex digest of that
 * time, the OS release and SDK level, channel and campaign from shared preferences, and the app's
 * version name. fromJson rebuilds an event from the JSON that toJson writes, using the same field
 * names. For storage, getData returns that JSON and getKey returns the UUID.
 */
package com.galnelix.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class TrackingEvent implements IStorable {
    public final String id;
    public final String campaign;
    public final String channel;
    public final String osName;
    public final String osVersion;
    public final String appVersion;
    public final String securityKey;
    public final long timestamp;
    public EventType type;

    public TrackingEvent(Context context, EventType eventType) {
        SharedPreferences preferences = context.getSharedPreferences(EventsTracker.PREFERENCES_NAME, Context.MODE_PRIVATE);
        timestamp = AIT.getCurrentTime();
        id = UUID.randomUUID().toString();
        // Hashes the decimal text of the timestamp; the result is null if hashing fails.
        securityKey = getMD5(String.valueOf(timestamp));
        osName = Build.VERSION.RELEASE;
        osVersion = String.valueOf(Build.VERSION.SDK_INT);
        // A missing preference falls back to an empty string, for both channel and campaign.
        channel = preferences.getString(EventsTracker.PREFERENCES_CHANNEL_FIELD, "");
        campaign = preferences.getString(EventsTracker.PREFERENCES_CAMPAIGN_FIELD, "");
        type = eventType;

        final PackageManager pm = context.getPackageManager();
        String version;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AdsLog.w("Can't read appVersion", e);
            version = "";
        }
        appVersion = version;
    }

    private TrackingEvent(JSONObject object) throws JSONException {
        id = object.getString("id");
        campaign = object.getString("campaign");
        channel = object.getString("channel");
        osName = object.getString("osName");
        osVersion = object.getString("osVersion");
        appVersion = object.getString("appVersion");
        securityKey = object.getString("securityKey");
        timestamp = object.getLong("timestamp");
        // Each getter throws JSONException on a missing or mistyped field, which fromJson catches.
        type = EventType.getByKey(object.getInt("type"));
    }

    public static TrackingEvent fromJson(String string) {
        TrackingEvent result = null;
        try {
            JSONObject object = new JSONObject(string);
            result = new TrackingEvent(object);
        } catch (JSONException e) {
            AdsLog.e("TrackingEvent can't be deserialized", e);
        }
        return result;
    }

    private String getMD5(final String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(result.length * 2);
            for (byte b : result) {
                // Masking with 0xff brings negative bytes into 0..255, so each prints as exactly
                // two hex digits; byte -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }

            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            AdsLog.w("MD5 UnsupportedEncodingException", e);
        } catch (NoSuchAlgorithmException e) {
            AdsLog.w("MD5 NoSuchAlgorithmException", e);
        }
        return null;
    }

    private String toJson() {
        // An empty string is returned if serialization fails.
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("campaign", campaign);
            object.put("channel", channel);
            object.put("osName", osName);
            object.put("osVersion", osVersion);
            object.put("appVersion", appVersion);
            object.put("securityKey", securityKey);
            object.put("timestamp", timestamp);
            object.put("type", type.getKey());
            result = object.toString();
        } catch (JSONException e) {
            AdsLog.e("Can't serialize session", e);
        }
        return result;
    }

    @Override
    public String getData() {
        // Goes through toString, so the stored data and toString give the same JSON.
        return toString();
    }

    @Override
    public String getKey() {
        return id;
    }

    @Override
    public EventType getType() {
        return type;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
