// Stand-in for MobTech SMSSDK's cn.smssdk.EventHandler: told how each SMS verification step ended.
package cn.smssdk;

public class EventHandler {
    /**
     * event: SMSSDK.EVENT_GET_VERIFICATION_CODE or EVENT_SUBMIT_VERIFICATION_CODE; result:
     * SMSSDK.RESULT_COMPLETE or RESULT_ERROR; data: on error a Throwable whose message is JSON
     * {"status": code, "detail": text}.
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
