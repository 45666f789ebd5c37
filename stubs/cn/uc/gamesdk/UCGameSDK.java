/*
 * Stand-in for the UC game SDK jar that the app adds (a sign-in and billing service with its own UI):
 * only the members that ZTLibUC calls, and what the tests read back. It shows no UI and answers at
 * once: login issues a fresh session id, initSDK succeeds, pay answers unpaid unless a test's own
 * call to setPaid makes it pay, exitSDK answers as a user who confirms exit.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.UUID;

public class UCGameSDK {
    /** The exit flow's answer when the user confirms exit. */
    public static final int EXIT_CONFIRMED = -702;
    /** The pay answer when nothing was paid. */
    public static final int PAY_UNPAID = -1;

    private static final UCGameSDK sdk = new UCGameSDK();

    private String sid = "";
    private UCOrientation orientation;
    private UCCallbackListener<String> logoutListener;
    private GameParamInfo gameParamInfo;
    private boolean debugMode;
    private boolean floatButtonCreated;
    private boolean floatButtonVisible;
    private int userCenterOpened;
    private String zone;
    private String extendDataType;
    private JSONObject extendData;
    private boolean paid;
    private PaymentInfo payment;
    private int payAnswer;
    private int exitAnswer = EXIT_CONFIRMED;

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        this.logoutListener = required(listener);
    }

    public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode, GameParamInfo gameParamInfo,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        required(listener);
        this.debugMode = debugMode;
        this.gameParamInfo = gameParamInfo;
        listener.callback(0, "init ok");
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        required(listener);
        if (activity == null) {
            throw new UCFloatButtonCreateException();
        }
        floatButtonCreated = true;
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible) throws UCCallbackListenerNullException {
        floatButtonVisible = visible && floatButtonCreated;
    }

    public void destoryFloatButton(Activity activity) {
        floatButtonCreated = false;
        floatButtonVisible = false;
    }

    public void enterUserCenter(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        required(listener);
        userCenterOpened++;
    }

    /** Signs the user in with a fresh session id and answers 0. */
    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        required(listener);
        sid = UUID.randomUUID().toString();
        listener.callback(0, sid);
    }

    public String getSid() {
        return sid;
    }

    public void notifyZone(String zoneName, String roleId, String roleName) {
        zone = zoneName + "/" + roleId + "/" + roleName;
    }

    public void submitExtendData(String type, JSONObject data) {
        extendDataType = type;
        extendData = data;
    }

    public void pay(Context context, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        required(listener);
        payment = paymentInfo;
        payAnswer = paid ? 0 : PAY_UNPAID;
        listener.callback(payAnswer, paid ? new OrderInfo() : null);
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        listener.callback(exitAnswer, "exit");
    }

    /** The user signs out on the UC side: fires the registered logout notification. */
    public void logout() {
        logoutListener.callback(0, "logout");
    }

    /** A test's own call: whether the next payments are paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** A test's own call: what the user answers in the exit flow. */
    public void setExitAnswer(int exitAnswer) {
        this.exitAnswer = exitAnswer;
    }

    public UCOrientation getOrientation() {
        return orientation;
    }

    public GameParamInfo getGameParamInfo() {
        return gameParamInfo;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isFloatButtonCreated() {
        return floatButtonCreated;
    }

    public boolean isFloatButtonVisible() {
        return floatButtonVisible;
    }

    public int getUserCenterOpened() {
        return userCenterOpened;
    }

    /** "zoneName/roleId/roleName" as given to notifyZone. */
    public String getZone() {
        return zone;
    }

    public String getExtendDataType() {
        return extendDataType;
    }

    public JSONObject getExtendData() {
        return extendData;
    }

    public PaymentInfo getPayment() {
        return payment;
    }

    public int getPayAnswer() {
        return payAnswer;
    }

    private static <T> UCCallbackListener<T> required(UCCallbackListener<T> listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        return listener;
    }
}
