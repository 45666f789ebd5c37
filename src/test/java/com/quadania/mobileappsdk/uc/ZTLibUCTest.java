/*
 * Walks the main paths a game uses: building the configured class, init with first-run activation,
 * login and account switch through UC session ids, role report, order and billing, exit, logout
 * and float button. Each test reads what reached the shared UCGameSDK, the requests the GameServer
 * recorded, the stored preferences, and the messages GameSession kept.
 */
package com.quadania.mobileappsdk.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.PaymentInfo;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONObject;
import org.junit.Test;

/** What a game asks of the SDK, one test each, from IZTLibBase.newInstance with the shipped config. */
public class ZTLibUCTest extends UcGameTest {
    @Test
    public void newInstanceBuildsTheClassThatTheConfigNames() {
        assertTrue(IZTLibBase.newInstance(activity));
        assertTrue(IZTLibBase.getInstance() instanceof ZTLibUC);
        // Checks the platform code and the cpId exactly as the shipped config gives them.
        assertEquals(26, IZTLibBase.getInstance().getPlatform());
        assertEquals("20087", IZTLibBase.getUserInfo().get("config.uc.cpId"));
    }

    @Test
    public void initActivatesOnFirstRunAndInitsUc() {
        IZTLibBase lib = game.start(activity);
        assertEquals("1001", IZTLibBase.getUserInfo().get(ZTConsts.User.GAMEID));
        // Activation goes over HTTP, so the test runs the looper until the server has logged a
        // request, and the first one must be /active.
        GameSession.waitFor(() -> !server.requests().isEmpty());
        String active = server.requests().get(0);
        assertTrue(active, active.startsWith("/active?") && active.contains("channel=26") && active.contains("game_id=1001"));
        assertEquals("1.0.0", ZTSharedPrefs.getString(activity, ZTConsts.LATESTVERSION));
        assertFalse(ZTSharedPrefs.getString(activity, ZTConsts.FIRSTINSTALLTIME).isEmpty());
        assertEquals(UCOrientation.LANDSCAPE, uc.getOrientation());
        // The config's string ids reach UC's GameParamInfo parsed as ints.
        assertEquals(20087, uc.getGameParamInfo().getCpId());
        assertEquals(119474, uc.getGameParamInfo().getGameId());
        // Debug mode stays off because enableDebugMode was not called before init.
        assertFalse(uc.isDebugMode());
        assertNotNull(game.last(ZTConsts.QUADANIA_INIT));
        assertFalse(lib.isLogined());
    }

    @Test
    public void loginExchangesTheUcSessionForAnAccount() throws Exception {
        IZTLibBase lib = login();
        GameSession.Received login = game.last(ZTConsts.QUADANIA_LOGIN);
        assertEquals(0, login.errcode);
        JSONObject json = login.json;
        // The session id that UCGameSDK.login issued must have gone to the server, which answers
        // with the account.
        assertTrue(server.requests().toString().contains("session_id=" + uc.getSid()));
        assertEquals("login", json.getString("action"));
        assertEquals(26, json.getInt("channel"));
        assertEquals(IZTLibBase.getUserInfo().get(ZTConsts.User.ACCID), json.getString("accid"));
        assertEquals(ZTSharedPrefs.getString(activity, "account"), json.getString("account"));
        assertFalse(ZTSharedPrefs.getString(activity, "auth_code").isEmpty());
        assertFalse(json.getString("token").isEmpty());
        assertEquals("robolectric", json.getString("mobile_type"));
        assertEquals("0.0.0.0", json.getString("ip"));
        assertEquals("02:00:00:00:00:00", json.getString("mac"));
        assertTrue(lib.isLogined());
        assertTrue(uc.isFloatButtonVisible());
    }

    @Test
    public void switchAccountLogsInAgainWithANewSession() throws Exception {
        IZTLibBase lib = login();
        String firstAccid = game.last(ZTConsts.QUADANIA_LOGIN).json.getString("accid");
        game.messages.clear();
        // UCGameSDK.login issues a fresh random session id each time, so the switch gets another
        // accid, and the stored ACCID follows it.
        lib.switchAccountQuadaNia();
        GameSession.waitFor(() -> game.last(ZTConsts.QUADANIA_LOGIN) != null);
        GameSession.Received second = game.last(ZTConsts.QUADANIA_LOGIN);
        assertEquals(0, second.errcode);
        assertFalse(firstAccid.equals(second.json.getString("accid")));
        assertEquals(second.json.getString("accid"), IZTLibBase.getUserInfo().get(ZTConsts.User.ACCID));
    }

    @Test
    public void roleReportReachesUc() throws Exception {
        IZTLibBase lib = login();
        // Arguments are role id, role name, level, zone id and zone name. notifyZone joins zone
        // name, role id and role name with slashes.
        lib.loginOkQuadaNia("r9", "Hero", "12", "5", "zone five");
        assertEquals("zone five/r9/Hero", uc.getZone());
        assertEquals("loginGameRole", uc.getExtendDataType());
        JSONObject data = uc.getExtendData();
        assertEquals("r9", data.getString("roleId"));
        assertEquals("Hero", data.getString("roleName"));
        assertEquals("12", data.getString("roleLevel"));
        // get returns the Integer 5, so the zone id string "5" must have been parsed to an int.
        assertEquals(5, data.get("zoneId"));
        assertEquals("zone five", data.getString("zoneName"));
    }

    @Test
    public void payOrdersAndHandsTheOrderToUcBilling() {
        IZTLibBase lib = login();
        ZTPayInfo pay = new ZTPayInfo();
        pay.setProductId("gem60");
        // 650 hundredths must reach both the order query and UC's PaymentInfo as 6.5.
        pay.setAmount(650);
        pay.setExtra("role r9");
        assertTrue(lib.payQuadaNia(pay));
        // UC billing is called only after the order reply, so the test waits for both the payment
        // and the order id.
        GameSession.waitFor(() -> uc.getPayment() != null && pay.getOrderId() != null);
        String order = server.requests().get(server.requests().size() - 1);
        assertTrue(order, order.startsWith("/order?") && order.contains("amount=6.5") && order.contains("product_id=gem60")
                && order.contains("uid=" + IZTLibBase.getUserInfo().get(ZTConsts.User.ACCID)));
        PaymentInfo payment = uc.getPayment();
        assertEquals(6.5f, payment.getAmount(), 0);
        assertEquals("role r9", payment.getCustomInfo());
        assertEquals("http://127.0.0.1:18326/paynotify", payment.getNotifyUrl());
        assertEquals(pay.getOrderId(), payment.getTransactionNumCP());
        assertNotNull(pay.getTime());
        assertEquals(UCGameSDK.PAY_UNPAID, uc.getPayAnswer());
        // An unpaid answer from UC sends no pay message to the game.
        assertNull(game.last(ZTConsts.QUADANIA_PAY));
    }

    @Test
    public void quitConfirmedInTheUcExitFlowSendsQuit() {
        IZTLibBase lib = game.start(activity);
        lib.quitQuadaNia();
        GameSession.idle();
        // setUp leaves the exit answer at EXIT_CONFIRMED, so quitting reports errcode 0.
        assertEquals(0, game.last(ZTConsts.QUADANIA_QUIT).errcode);
    }

    @Test
    public void logoutOnTheUcSideHidesTheButtonAndTellsTheGame() {
        login();
        // Fires the logout listener that the SDK registered with UC.
        uc.logout();
        GameSession.idle();
        assertEquals(0, game.last(ZTConsts.QUADANIA_LOGOUT).errcode);
        assertFalse(uc.isFloatButtonVisible());
    }

    @Test
    public void floatButtonAndUserCentreGoToUc() {
        IZTLibBase lib = game.start(activity);
        lib.toolBarQuadaNia();
        assertTrue(uc.isFloatButtonVisible());
        lib.hideToolBar();
        assertFalse(uc.isFloatButtonVisible());
        lib.destroyQuadaNia();
        assertFalse(uc.isFloatButtonCreated());
        // UCGameSDK is one static object shared by every test, so the counter is read first and
        // only the increase is checked.
        int opened = uc.getUserCenterOpened();
        lib.enterCenterQuadaNia();
        assertEquals(opened + 1, uc.getUserCenterOpened());
    }

    @Test
    public void debugModeBeforeInitReachesUc() {
        assertTrue(IZTLibBase.newInstance(activity));
        // Called before initQuadaNia, so the debug flag goes out with initSDK.
        IZTLibBase.getInstance().enableDebugMode();
        IZTLibBase.getInstance().initQuadaNia("1001", "game", false, game);
        assertTrue(uc.isDebugMode());
    }
}
