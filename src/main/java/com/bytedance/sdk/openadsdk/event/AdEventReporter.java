/*
 * Builds analytics events for an ad and sends them through an AdEvent builder or the SDK's event
 * queue. Most public methods pack their inputs into a JSONObject, usually a nested object
 * serialized to a string under one key, and pass it to dispatchEvent. dispatchEvent adds the ad's
 * log extra and track data and sends with the ad id as the value. sendAdEvent, reportPlayEvent,
 * reportAdDetail and sendWithCallback configure their own builders, while sendEvent and
 * reportNativeAdType enqueue an AdEvent directly. Some labels also record AdSessionState or fire
 * show or click URLs through the tracker, and reportAdDetail updates a shared per-slot session
 * map. JSON failures are swallowed or logged, so a partly filled payload is usually still sent.
 */
package com.bytedance.sdk.openadsdk.event;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bytedance.JProtect;
import com.bytedance.mobsec.metasec.ov.PglMSManager;
import com.bytedance.sdk.openadsdk.core.AdGlobalConfig;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AdSessionState;
import com.bytedance.sdk.openadsdk.core.AppInfoHelper;
import com.bytedance.sdk.openadsdk.util.DeviceExtras;

import logging.AdLogger;

import labels.EventKeyHelper;
import labels.ValueKeys;

import device.DeviceInfo;

import params.ParamKeys;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import keys.KeyNames;
import keys.StringKeys;

import org.json.JSONException;
import org.json.JSONObject;

import action.ActionRecord;

import model.AdJsonProvider;
import model.AdMaterial;
import model.AdModel;

import callback.AdCallback;

import security.PglMsHolder;

import reportkeys.CallbackKeys;
import reportkeys.EventParamKeys;
import reportkeys.ParamKeyTable;
import reportkeys.ReportKeys;

import timeutil.AdTimeUtils;

import jsonutil.JsonUtils;

/**
 * Holds only static methods and no fields; the shared mutable state it touches lives in
 * AdSessionState.sessions.
 */
public class AdEventReporter {
    @JProtect
    @Keep
    public static void sendAdEvent(Context context, String label, AdModel adModel, AdJsonProvider jsonProvider, String tag, boolean flag, Map<String, Object> map, int mode) {
        // A null context falls back to the SDK context, which is later passed to
        // DeviceInfo.getStatus.
        if (context == null) {
            context = AdSdkManager.getContext();
        }
        JSONObject json = new JSONObject();
        try {
            // The provider's JSON is enriched and then stored as a string under one key of the
            // outer object, so the receiver sees it as text, not as a nested object; with a null
            // provider that key is simply absent.
            if (jsonProvider != null) {
                JSONObject providerJson = jsonProvider.toJson();
                providerJson.put(StringKeys.decode(""), flag);
                // The mode is written only for 1 or 2; 0, 3 or a negative mode leaves the key out.
                if (mode >= 1 && mode <= 2) {
                    providerJson.put(StringKeys.decode(""), mode);
                }
                // Map entries are written after the flag and mode, so a map key with the same name
                // replaces them, and adStyle is written after the map, so it wins over a
                // same-named map entry.
                if (map != null) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        providerJson.put(entry.getKey(), entry.getValue());
                    }
                }
                providerJson.put(StringKeys.decode(""), adModel.adStyle);
                json.put(StringKeys.decode(""), providerJson.toString());
            }
            // adModel must be non-null: it is dereferenced here and below, and only JSONException
            // is caught. putOpt skips a null logExtra.
            json.putOpt(ValueKeys.decode(""), adModel.logExtra);
            // The long division truncates to whole seconds before widening, e.g. 12345 ms becomes
            // 12.0; with a parsed log time of 2.0 the elapsed value is 10.0f.
            double nowSeconds = System.currentTimeMillis() / 1000;
            double logTime = AdTimeUtils.parseTimestamp(adModel.logExtra);
            float floatValue = Double.valueOf(nowSeconds - logTime).floatValue();
            // elapsed seconds, never negative
            if (!(floatValue > 0.0f)) {
                floatValue = 0.0f;
            }
            json.putOpt(ValueKeys.decode(""), Float.valueOf(floatValue));
            json.putOpt(ValueKeys.decode(""), adModel.trackData);
        } catch (JSONException ignored) {
        }
        // Fields are set on a fresh builder and sent with no callback; extraJson is always the
        // outer object here, even when it stayed empty.
        AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
        // result unused; only the call itself is kept
        String.valueOf(DeviceInfo.getStatus(context));
        builder.tag = tag;
        builder.label = label;
        builder.value = adModel.adId;
        builder.eventExtra = adModel.eventExtra;
        builder.extraJson = json;
        builder.send((AdCallback) null);
        // Show URLs are tracked only for one specific label and only when AppInfoHelper returns a
        // non-empty value for the SDK context.
        if (!TextUtils.isEmpty(AppInfoHelper.getValue(AdSdkManager.getContext())) && ValueKeys.decode("").equals(label)) {
            AdSdkManager.getTracker().track(JsonUtils.convert(adModel.showUrls));
        }
        if (AdLogger.debugEnabled) {
            AdLogger.debug(ValueKeys.decode(""), label + ValueKeys.decode("") + adModel.adId);
        }
        // The session is recorded after the event has been handed to the builder, again only for
        // one specific label.
        if (ValueKeys.decode("").equals(label)) {
            AdSessionState.record(adModel);
        }
    }

    /**
     * Minimal variant of the send path: the payload carries only the ad's log extra and track
     * data, with null values skipped by putOpt and no nested extras.
     */
    @JProtect
    @Keep
    private static void sendBasicEvent(Context context, AdModel adModel, String tag, String label) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(ParamKeys.decode(""), adModel.logExtra);
            json.putOpt(ParamKeys.decode(""), adModel.trackData);
        } catch (JSONException ignored) {
        }
        AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
        String.valueOf(DeviceInfo.getStatus(context));
        builder.tag = tag;
        builder.label = label;
        builder.value = adModel.adId;
        builder.eventExtra = adModel.eventExtra;
        builder.extraJson = json;
        builder.send((AdCallback) null);
        if (AdLogger.debugEnabled) {
            // The message joins the tag, the label and the ad id.
            AdLogger.debug(ParamKeys.decode(""), ParamKeys.decode("") + "" + tag + ParamKeys.decode("") + label + ParamKeys.decode("") + adModel.adId);
        }
    }

    /**
     * Encodes the boolean as 1 (true) or 2 (false) inside an inner object, stores that object as a
     * string next to the caller's time, and enqueues the event directly. Log extra and track data
     * are not added, unlike in dispatchEvent.
     */
    public static void sendEvent(Context context, AdModel adModel, String tag, long time, boolean enabled) {
        JSONObject json = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            json.put(ParamKeyTable.decode(""), enabled ? 1 : 2);
            extra.put(ParamKeyTable.decode(""), json.toString());
            extra.put(ParamKeyTable.decode(""), time);
        } catch (Throwable t) {
            AdLogger.error(t.toString());
        }
        // Unlike the builder paths, the label here is fixed and the event goes straight onto the
        // SDK event queue.
        AdEvent event = AdEvent.create(context, tag, ParamKeyTable.decode(""), adModel.adId, extra);
        AdSdkManager.getEventQueue().add(event);
    }

    /**
     * Shared sink for most report methods. A null adModel sends nothing. A non-null json is
     * modified in place, so the caller's object gains the log extra and track data. A null json is
     * only logged, and the builder's extraJson is left unset.
     */
    @JProtect
    @Keep
    private static void dispatchEvent(Context context, AdModel adModel, String tag, String label, JSONObject json) {
        if (adModel != null) {
            try {
                if (json != null) {
                    json.putOpt(ParamKeys.decode(""), adModel.logExtra);
                    json.putOpt(ParamKeys.decode(""), adModel.trackData);
                } else {
                    // Reached only when json is null, so the event is still sent but carries no
                    // extra JSON.
                    AdLogger.debug(ReportKeys.decode(""), ReportKeys.decode(""));
                }
            } catch (JSONException ignored) {
            }
            AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
            String.valueOf(DeviceInfo.getStatus(context));
            builder.tag = tag;
            builder.label = label;
            builder.value = adModel.adId;
            builder.eventExtra = adModel.eventExtra;
            if (json != null) {
                builder.extraJson = json;
            }
            builder.send((AdCallback) null);
            if (AdLogger.debugEnabled) {
                AdLogger.debug(ReportKeys.decode(""), ReportKeys.decode("") + "" + tag + ParamKeys.decode("") + label + ParamKeys.decode("") + adModel.adId);
            }
        }
    }

    @JProtect
    @Keep
    public static void reportInteraction(String value, AdModel adModel, String tag, ActionRecord actionRecord) {
        // Nothing is sent when the record is missing or its time is zero or negative.
        if (adModel != null && actionRecord != null && actionRecord.time > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put(ParamKeys.decode(""), value);
                // The record's fill(null) result is stored as a string only when non-null;
                // otherwise only the value key is sent, under a fixed label.
                if (actionRecord.fill(null) != null) {
                    json.put(ParamKeys.decode(""), actionRecord.fill(null).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dispatchEvent(AdSdkManager.getContext(), adModel, tag, ParamKeys.decode(""), json);
        }
    }

    @JProtect
    @Keep
    public static void reportPlayEvent(AdModel adModel, String category, String tag, String label, long value, long extValue, JSONObject json) {
        if (json != null) {
            JSONObject nested = new JSONObject();
            try {
                // A missing key yields null through the explicit default, so the method starts
                // from an empty nested object instead of failing on parse.
                String nestedString = json.optString(EventParamKeys.decode(""), (String) null);
                if (nestedString != null) {
                    nested = new JSONObject(nestedString);
                }
                // Device extras are added for every label except one, the same label that triggers
                // the session and elapsed-time branch below.
                if (!EventParamKeys.decode("").equals(label)) {
                    nested.put(ParamKeyTable.decode(""), DeviceExtras.collect(AdSdkManager.getContext()).toString());
                }
                json.put(EventParamKeys.decode(""), nested.toString());
                json.put(EventParamKeys.decode(""), tag);
                if (EventParamKeys.decode("").equals(label)) {
                    AdSessionState.record(adModel);
                    // Unlike sendAdEvent, the log time is read from the json passed in, so an
                    // absent key gives an empty string to parseTimestamp.
                    String logExtra = json.optString(EventParamKeys.decode(""));
                    double nowSeconds = System.currentTimeMillis() / 1000;
                    double logTime = AdTimeUtils.parseTimestamp(logExtra);
                    double elapsed = nowSeconds - logTime;
                    try {
                        float floatValue = Double.valueOf(elapsed).floatValue();
                        if (!(floatValue > 0.0f)) {
                            floatValue = 0.0f;
                        }
                        json.putOpt(EventParamKeys.decode(""), Float.valueOf(floatValue));
                        // adModel is checked here because this method also accepts a null adModel;
                        // in that case only the session record and URL tracking are affected.
                        if (!TextUtils.isEmpty(AppInfoHelper.getValue(AdSdkManager.getContext())) && adModel != null) {
                            AdSdkManager.getTracker().track(JsonUtils.convert(adModel.showUrls));
                        }
                    } catch (JSONException ignored) {
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        // The only builder in this class that sets category and extValue, and the value here is
        // the caller's number as a decimal string, e.g. 42 becomes "42", not the ad id.
        AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
        builder.category = category;
        builder.tag = tag;
        builder.label = label;
        builder.value = String.valueOf(value);
        builder.extValue = String.valueOf(extValue);
        // A null adModel sends the event with no event extra instead of failing.
        builder.eventExtra = adModel != null ? adModel.eventExtra : null;
        if (json != null) {
            builder.extraJson = json;
        }
        builder.send((AdCallback) null);
        if (AdLogger.debugEnabled) {
            AdLogger.debug(EventParamKeys.decode(""), EventParamKeys.decode(""));
        }
    }

    @JProtect
    @Keep
    public static void reportCustomEvent(AdModel adModel, String tag, Map<String, Object> map) {
        // A null or empty map sends a basic event under a fixed label with no nested extras.
        Context context = AdSdkManager.getContext();
        JSONObject json = new JSONObject();
        if (map == null || map.size() <= 0) {
            sendBasicEvent(context, adModel, tag, ParamKeys.decode(""));
            return;
        }
        try {
            JSONObject extra = new JSONObject();
            // Device extras go in first, so a map entry with the same key replaces them.
            extra.put(ParamKeys.decode(""), DeviceExtras.collect(context).toString());
            // Removes one key from the caller's map, which changes the map the caller holds; if
            // the map rejects removal, the exception is caught and the still empty json is
            // dispatched.
            Object removed = map.remove(ParamKeys.decode(""));
            for (Map.Entry entry : map.entrySet()) {
                extra.put((String) entry.getKey(), entry.getValue());
            }
            // Only a Long is kept: 1500L is sent as 1500, while an Integer 1500, a String or a
            // missing value is sent as 0.
            if (removed instanceof Long) {
                json.put(ParamKeys.decode(""), removed);
            } else {
                json.put(ParamKeys.decode(""), 0);
            }
            json.put(ParamKeys.decode(""), extra.toString());
        } catch (Exception ignored) {
        }
        dispatchEvent(context, adModel, tag, ParamKeys.decode(""), json);
    }

    /**
     * Sends a fixed nested object holding a constant string and 0; putOpt stores it as an object,
     * not as a serialized string as most other methods do.
     */
    public static void reportDefaultEvent(Context context, AdModel adModel, String tag) {
        JSONObject json = new JSONObject();
        try {
            JSONObject extra = new JSONObject();
            extra.putOpt(EventParamKeys.decode(""), EventParamKeys.decode(""));
            extra.putOpt(EventParamKeys.decode(""), 0);
            json.putOpt(EventParamKeys.decode(""), extra);
        } catch (Exception ignored) {
        }
        sendWrappedEvent(context, adModel, tag, EventParamKeys.decode(""), json);
    }

    @JProtect
    @Keep
    public static void reportTimedEvent(Context context, AdModel adModel, String tag, long startTime) {
        // Nothing is sent when the context is null or timing is disabled in settings.
        if (context != null) {
            if (AdSdkManager.getSettings().isTimingEnabled()) {
                JSONObject json = new JSONObject();
                try {
                    // Elapsed milliseconds since the caller's start time, e.g. a start 250 ms ago
                    // gives 250.
                    json.put(ReportKeys.decode(""), System.currentTimeMillis() - startTime);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                int index = -1;
                // The hashCode switch picks a candidate and equals confirms it, so a colliding
                // hash with a different string leaves index at -1. The tag must be non-null
                // because hashCode is called on it.
                switch (tag.hashCode()) {
                    case -1695837674:
                        if (tag.equals(EventKeyHelper.decode(""))) {
                            index = 0;
                            break;
                        }
                        break;
                    case -1364000502:
                        if (tag.equals(EventKeyHelper.decode(""))) {
                            index = 3;
                            break;
                        }
                        break;
                    case -764631662:
                        if (tag.equals(EventKeyHelper.decode(""))) {
                            index = 4;
                            break;
                        }
                        break;
                    case -712491894:
                        if (tag.equals(EventKeyHelper.decode(""))) {
                            index = 2;
                            break;
                        }
                        break;
                    case 1844104722:
                        if (tag.equals(EventKeyHelper.decode(""))) {
                            index = 1;
                            break;
                        }
                        break;
                    case 1912999166:
                        if (tag.equals(ReportKeys.decode(""))) {
                            index = 5;
                            break;
                        }
                        break;
                }
                String label = "";
                // Every recognized tag maps to the same label; an unrecognized tag keeps the empty
                // label, and the event is still dispatched.
                if (index == 0 || index == 1 || index == 2 || index == 3 || index == 4 || index == 5) {
                    label = EventKeyHelper.decode("");
                }
                dispatchEvent(context, adModel, tag, label, json);
            }
        }
    }

    @JProtect
    @Keep
    public static void sendWrappedEvent(Context context, AdModel adModel, String tag, String label, JSONObject json) {
        // Replacing a null json guarantees that dispatchEvent attaches extraJson and writes the
        // log extra and track data.
        if (json == null) {
            json = new JSONObject();
        }
        dispatchEvent(context, adModel, tag, label, json);
    }

    public static void reportEventWithCallback(Context context, AdModel adModel, String tag, String label, long value, int type, Map<String, Object> map, ActionRecord actionRecord) {
        JSONObject json = new JSONObject();
        JSONObject mapJson = new JSONObject();
        try {
            // Value and type go at top level, and the map entries go into a separate object that
            // is stored as a string.
            json.put(CallbackKeys.decode(""), value);
            json.put(CallbackKeys.decode(""), type);
            if (map != null) {
                for (Map.Entry entry : map.entrySet()) {
                    mapJson.put((String) entry.getKey(), entry.getValue());
                }
            }
            // The action record adds its data into the map object only for two specific labels and
            // only when present.
            if ((CallbackKeys.decode("").equals(label) || CallbackKeys.decode("").equals(label)) && actionRecord != null) {
                actionRecord.fill(mapJson);
            }
            json.put(CallbackKeys.decode(""), mapJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatchEvent(context, adModel, tag, label, json);
    }

    public static void reportWithDuration(Context context, AdModel adModel, String tag, String label, long duration, JSONObject json) {
        // Nothing is sent without a context and ad. A null json makes toString throw inside the
        // try, so the event carries only the duration.
        if (context != null && adModel != null) {
            JSONObject extra = new JSONObject();
            try {
                extra.put(StringKeys.decode(""), duration);
                extra.put(StringKeys.decode(""), json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            dispatchEvent(context, adModel, tag, label, extra);
        }
    }

    public static void reportMapEvent(Context context, AdModel adModel, String tag, String label, Map<String, Object> map) {
        JSONObject json = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            // A null map throws inside the try; the Throwable is logged and an empty extra object
            // is still dispatched.
            for (Map.Entry entry : map.entrySet()) {
                json.put((String) entry.getKey(), entry.getValue());
            }
            extra.put(EventParamKeys.decode(""), json.toString());
        } catch (Throwable t) {
            AdLogger.error(t.toString());
        }
        dispatchEvent(context, adModel, tag, label, extra);
    }

    public static void reportJsonEvent(Context context, AdModel adModel, String tag, String label, JSONObject json) {
        // A null json falls back to the basic event, which has no nested payload.
        if (json != null) {
            JSONObject extra = new JSONObject();
            try {
                extra.put(ValueKeys.decode(""), json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent(context, adModel, tag, label, extra);
        } else {
            sendBasicEvent(context, adModel, tag, label);
        }
        // The session is recorded for one label whichever send path ran above.
        if (ValueKeys.decode("").equals(label)) {
            AdSessionState.record(adModel);
        }
    }

    public static void reportObjectWithTime(Context context, AdModel adModel, String tag, JSONObject json, long value) {
        // Nothing is sent without a context and json; the label is always empty.
        if (context != null && json != null) {
            JSONObject extra = new JSONObject();
            try {
                extra.put(ReportKeys.decode(""), json.toString());
                extra.put(ReportKeys.decode(""), value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dispatchEvent(context, adModel, tag, "", extra);
        }
    }

    public static void reportCurrentTime(AdModel adModel, String tag) {
        JSONObject json = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            // Current wall-clock milliseconds are nested in an inner object and stored as a
            // string.
            extra.put(EventKeyHelper.decode(""), System.currentTimeMillis());
            json.put(EventKeyHelper.decode(""), extra.toString());
        } catch (Exception ignored) {
        }
        dispatchEvent(AdSdkManager.getContext(), adModel, tag, EventKeyHelper.decode(""), json);
    }

    public static void reportTimestamp(AdModel adModel, String tag, long timestamp) {
        JSONObject json = new JSONObject();
        try {
            // Unlike reportCurrentTime, the caller's timestamp goes at top level, not nested.
            json.put(EventKeyHelper.decode(""), timestamp);
        } catch (Exception ignored) {
        }
        dispatchEvent(AdSdkManager.getContext(), adModel, tag, EventKeyHelper.decode(""), json);
    }

    public static void reportWithExtras(AdModel adModel, String label, long value, Map<String, Object> map) {
        JSONObject json = new JSONObject();
        try {
            // -1 acts as the "no value" marker, so that key is omitted; reportEventMap relies on
            // this.
            if (value != -1) {
                json.put(ParamKeyTable.NestedKeys.decode(""), value);
            }
            JSONObject extra = new JSONObject();
            if (map != null) {
                for (Map.Entry entry : map.entrySet()) {
                    extra.put((String) entry.getKey(), entry.getValue());
                }
            }
            json.put(ParamKeyTable.NestedKeys.decode(""), extra.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag is fixed, and the event goes through sendWithCallback, so the log extra is set
        // on the builder and no track data is added.
        sendWithCallback(adModel, ParamKeyTable.NestedKeys.decode(""), label, json, (AdCallback) null);
    }

    public static void reportSimpleEvent(Context context, AdModel adModel, String tag) {
        // Sends the basic payload with an empty label.
        sendBasicEvent(context, adModel, tag, "");
    }

    public static void reportStringValue(AdModel adModel, String value) {
        JSONObject json = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            // putOpt skips a null value, which leaves an empty inner object that is still
            // attached; the tag is always empty.
            extra.putOpt(ReportKeys.decode(""), value);
            json.putOpt(ReportKeys.decode(""), extra);
        } catch (JSONException ignored) {
        }
        dispatchEvent(AdSdkManager.getContext(), adModel, "", ReportKeys.decode(""), json);
    }

    public static void reportNativeAdType(Context context, AdModel adModel, String tag) {
        JSONObject json = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            // A null nativeAd throws inside the try and is only logged, but adModel itself must be
            // non-null because adModel.adId is read outside the try below.
            json.put(ParamKeyTable.NestedKeys.decode(""), adModel.nativeAd.getNativeAdType());
            json.put(ParamKeyTable.NestedKeys.decode(""), adModel.adStyle);
            extra.put(ParamKeyTable.NestedKeys.decode(""), json.toString());
        } catch (Throwable t) {
            AdLogger.error(t.toString());
        }
        // Enqueued directly like sendEvent, so the log extra and track data are not added.
        AdEvent event = AdEvent.create(context, tag, ParamKeyTable.NestedKeys.decode(""), adModel.adId, extra);
        AdSdkManager.getEventQueue().add(event);
    }

    @JProtect
    @Keep
    public static void reportAdDetail(Context context, AdModel adModel, String tag, Map<String, Object> map, Double price) {
        // refresh the cached session state for this ad's slot when its session key changed
        if (adModel != null && !TextUtils.isEmpty(adModel.logExtra)) {
            // A slot key of 0 skips the session cache entirely; the returned Integer is unboxed,
            // so a null key would throw.
            Integer slotKey = AdTimeUtils.getSlotKey(adModel);
            if (slotKey.intValue() != 0) {
                // Made once, so concurrent reports share one map.
                synchronized (AdSessionState.class) {
                    if (AdSessionState.sessions == null) {
                        AdSessionState.sessions = new ConcurrentHashMap<>();
                    }
                }
                // Starts a fresh state when the slot has no entry yet; a missing or null entry
                // behaves the same.
                AdSessionState sessionState = AdSessionState.sessions.containsKey(slotKey) ? AdSessionState.sessions.get(slotKey) : null;
                if (sessionState == null) {
                    sessionState = new AdSessionState();
                }
                String sessionKey = AdTimeUtils.getSessionKey(adModel);
                // The cached state is reset when the ad's session key is empty or differs from the
                // stored one; when it matches, the stored state is left as is and not written
                // back.
                if (TextUtils.isEmpty(sessionKey) || !sessionKey.equals(sessionState.sessionKey)) {
                    sessionState.requestPart = "";
                    sessionState.materialSource = "";
                    sessionState.firstCount = 0;
                    sessionState.secondCount = 0;
                    String newSessionKey = AdTimeUtils.getSessionKey(adModel);
                    // An empty key is not stored, so a fresh state keeps a null sessionKey and
                    // resets again on the next report.
                    if (!TextUtils.isEmpty(newSessionKey)) {
                        sessionState.sessionKey = newSessionKey;
                    }
                    String[] parts = adModel.compositeId.split("");
                    // The request part is taken from the third split element only when there are
                    // at least three; otherwise it stays empty.
                    if (parts.length >= 3) {
                        sessionState.requestPart = parts[2];
                    }
                    AdMaterial material = adModel.material;
                    if (!(material == null || TextUtils.isEmpty(material.source))) {
                        sessionState.materialSource = adModel.material.source;
                    }
                    // The map is written only in this reset branch, replacing any earlier entry
                    // for the slot.
                    AdSessionState.sessions.put(slotKey, sessionState);
                }
            }
        }
        if (context == null) {
            context = AdSdkManager.getContext();
        }
        JSONObject json = new JSONObject();
        try {
            JSONObject extra = new JSONObject();
            if (map != null) {
                for (Map.Entry entry : map.entrySet()) {
                    extra.put((String) entry.getKey(), entry.getValue());
                }
            }
            // adStyle and category are written after the map entries, so they replace same-named
            // keys from the caller.
            extra.put(StringKeys.decode(""), adModel.adStyle);
            extra.put(StringKeys.decode(""), adModel.adCategory);
            json.put(StringKeys.decode(""), extra.toString());
            json.putOpt(StringKeys.decode(""), adModel.logExtra);
            double nowSeconds = System.currentTimeMillis() / 1000;
            double logTime = AdTimeUtils.parseTimestamp(adModel.logExtra);
            // Elapsed seconds are derived and clamped exactly as in sendAdEvent.
            float floatValue = Double.valueOf(nowSeconds - logTime).floatValue();
            if (!(floatValue > 0.0f)) {
                floatValue = 0.0f;
            }
            json.putOpt(StringKeys.decode(""), Float.valueOf(floatValue));
            json.putOpt(StringKeys.decode(""), adModel.trackData);
            String adPrice = adModel.price;
            if (!TextUtils.isEmpty(adPrice)) {
                try {
                    // The price string is scaled by 100000 and rounded, e.g. "1.5" becomes 150000;
                    // an unparsable string is sent as 0.
                    json.put(ValueKeys.decode(""), Math.round(Float.parseFloat(adPrice) * 100000.0f));
                } catch (Throwable t) {
                    json.put(ValueKeys.decode(""), 0);
                    t.printStackTrace();
                }
            }
            Map<String, Object> extraInfo = adModel.extraInfo;
            if (extraInfo != null) {
                try {
                    Object obj = extraInfo.get(ValueKeys.decode(""));
                    // Only when the extra-info flag parses to 2 is a price written from the
                    // argument or, if that is null, from the stored value, e.g. 0.25 becomes
                    // 25000. Any parse failure here is dropped without a message.
                    if (obj != null && Integer.parseInt(obj.toString()) == 2) {
                        if (price != null) {
                            json.put(ValueKeys.decode(""), Math.round(price.doubleValue() * 100000.0d));
                        } else {
                            Object storedPrice = adModel.extraInfo.get(ValueKeys.decode(""));
                            if (storedPrice != null) {
                                json.put(ValueKeys.decode(""), Math.round(Double.parseDouble(storedPrice.toString()) * 100000.0d));
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (JSONException ignored) {
        }
        AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
        String.valueOf(DeviceInfo.getStatus(context));
        builder.tag = tag;
        // The label is fixed for this method, whatever the caller passes.
        builder.label = StringKeys.decode("");
        builder.value = adModel.adId;
        builder.eventExtra = adModel.eventExtra;
        builder.extraJson = json;
        builder.send((AdCallback) null);
        // Click URLs are tracked whenever AppInfoHelper returns a non-empty value, with no label
        // condition, unlike the show URLs in sendAdEvent.
        if (!TextUtils.isEmpty(AppInfoHelper.getValue(AdSdkManager.getContext()))) {
            AdSdkManager.getTracker().track(JsonUtils.convert(adModel.clickUrls));
        }
        if (AdLogger.debugEnabled) {
            AdLogger.debug(StringKeys.decode(""), StringKeys.decode("") + adModel.adId);
        }
        // The security report runs only when enabled in settings and when the holder exists and
        // reports ready; prepare is called before its manager is read.
        if (AdSdkManager.getSettings().isSecurityReportEnabled()) {
            PglMsHolder pglMsHolder = AdGlobalConfig.pglMsHolder;
            if (pglMsHolder != null && pglMsHolder.isReady()) {
                pglMsHolder.prepare();
                PglMSManager pglMSManager = pglMsHolder.manager;
                if (pglMSManager != null) {
                    pglMSManager.report("");
                }
            }
        }
    }

    /**
     * A null adModel sends nothing and leaves the callback unused. The log extra is set on the
     * builder rather than merged into json, so the caller's json is not modified and no track data
     * is added.
     */
    public static void sendWithCallback(AdModel adModel, String tag, String label, JSONObject json, AdCallback adCallback) {
        if (adModel != null) {
            AdEvent.AdEventBuilder builder = new AdEvent.AdEventBuilder();
            builder.value = adModel.adId;
            builder.logExtra = adModel.logExtra;
            builder.eventExtra = adModel.eventExtra;
            builder.tag = tag;
            builder.label = label;
            builder.extraJson = json;
            builder.send(adCallback);
        }
    }

    public static void reportLogWithTime(Context context, AdModel adModel, String tag, String label, long value, JSONObject json) {
        JSONObject extra = new JSONObject();
        try {
            // The caller's json is nested as an object through putOpt and skipped when null.
            extra.put(ParamKeys.decode(""), value);
            extra.putOpt(ParamKeys.decode(""), json);
        } catch (Exception ignored) {
        }
        // This debug call prints the whole payload without the debugEnabled check used elsewhere.
        AdLogger.debug(ParamKeys.decode(""), ParamKeys.decode("") + extra.toString());
        dispatchEvent(context, adModel, tag, label, extra);
    }

    public static void reportWrappedJson(Context context, AdModel adModel, String tag, String label, JSONObject json) {
        JSONObject extra = new JSONObject();
        try {
            // A null json throws inside the try, so an empty extra object is dispatched.
            extra.put(ParamKeyTable.decode(""), json.toString());
        } catch (Exception ignored) {
        }
        dispatchEvent(context, adModel, tag, label, extra);
    }

    public static void reportRawMap(Context context, AdModel adModel, String tag, Map map) {
        JSONObject json = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            if (map != null) {
                // Keys are cast to String; a non-String key throws ClassCastException, which the
                // JSONException handler does not catch.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    extra.put((String) entry.getKey(), entry.getValue());
                }
            }
            json.put(ReportKeys.decode(""), extra.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The label is always empty for this method.
        dispatchEvent(context, adModel, tag, "", json);
    }

    public static void reportEventMap(AdModel adModel, String label, Map<String, Object> map) {
        // -1 makes reportWithExtras leave out the value key.
        reportWithExtras(adModel, label, -1, map);
    }

    public static void reportEmptyEvent(Context context, AdModel adModel) {
        // Sends the basic payload with an empty tag and a fixed label.
        sendBasicEvent(context, adModel, "", ParamKeys.decode(""));
    }

    public static void reportMapWithTag(Context context, AdModel adModel, String tag, String label, Map<String, Object> map) {
        JSONObject json = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            // A null map still sends an event whose nested object is an empty string-serialized
            // object.
            if (map != null) {
                for (Map.Entry entry : map.entrySet()) {
                    extra.put((String) entry.getKey(), entry.getValue());
                }
            }
            json.put(KeyNames.decode(""), extra.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatchEvent(context, adModel, tag, label, json);
    }

    public static void reportOptionalEvent(Context context, AdModel adModel, String tag, String label, Map<String, Object> map) {
        JSONObject json = new JSONObject();
        try {
            JSONObject extra = new JSONObject();
            // Unlike the neighboring map methods, every Exception is caught here, so a non-String
            // key still leads to a dispatch with a partial payload.
            if (map != null) {
                for (Map.Entry entry : map.entrySet()) {
                    extra.put((String) entry.getKey(), entry.getValue());
                }
            }
            json.put(ParamKeyTable.decode(""), extra.toString());
        } catch (Exception ignored) {
        }
        dispatchEvent(context, adModel, tag, label, json);
    }

    public static void reportAdMapEvent(Context context, AdModel adModel, String tag, String label, Map<String, Object> map) {
        JSONObject json = new JSONObject();
        try {
            JSONObject extra = new JSONObject();
            if (map != null) {
                // Only JSONException is caught, so a non-String key propagates to the caller
                // before anything is dispatched.
                for (Map.Entry entry : map.entrySet()) {
                    extra.put((String) entry.getKey(), entry.getValue());
                }
            }
            json.put(CallbackKeys.decode(""), extra.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatchEvent(context, adModel, tag, label, json);
    }
}
