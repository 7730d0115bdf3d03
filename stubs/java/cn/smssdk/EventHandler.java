// Stand-in for the MobTech SMSSDK's EventHandler (no Maven registry serves the SDK).
package cn.smssdk;

public abstract class EventHandler {
    /**
     * event is an SMSSDK.EVENT_ constant, result SMSSDK.RESULT_COMPLETE or RESULT_ERROR; on an
     * error, data is the Throwable that says why.
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
