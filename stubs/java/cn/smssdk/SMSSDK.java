// Stand-in for the MobTech SMSSDK (no Maven registry serves the SDK). No SMS is sent:
// getVerificationCode(zone, phone) issues a random 6-digit code for that zone and phone, keeps it
// in this process, and reports EVENT_GET_VERIFICATION_CODE to every registered EventHandler on the
// main thread (RESULT_COMPLETE, or RESULT_ERROR with a Throwable when zone or phone is not digits);
// unregisterEventHandler(handler) stops a handler's reports, unregisterAllEventHandler() every one's.
// A new request for the same phone replaces its earlier code.
//
// For the backend stand-in (same JVM): SMSSDK.issuedCode(zone, phone) returns the last code issued
// for exactly that zone and phone, or null when none was; a code for one phone never matches
// another.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    public static void getVerificationCode(String zone, String phone) {
        final int result;
        final Object data;
        if (zone != null && phone != null && zone.matches("\\d+") && phone.matches("\\d+")) {
            CODES.put(key(zone, phone), String.format("%06d", RANDOM.nextInt(1000000)));
            result = RESULT_COMPLETE;
            data = false; // not a smart (SMS-less) verification
        } else {
            result = RESULT_ERROR;
            data = new IllegalArgumentException("invalid zone or phone: " + zone + " " + phone);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : HANDLERS) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
                }
            }
        });
    }

    /** The last code issued for this zone and phone, or null. */
    public static String issuedCode(String zone, String phone) {
        return CODES.get(key(zone, phone));
    }

    private static String key(String zone, String phone) {
        return zone + " " + phone;
    }
}
