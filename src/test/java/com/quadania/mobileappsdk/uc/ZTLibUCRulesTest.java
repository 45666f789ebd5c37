/*
 * Drives the SDK through refusals and failures: a config naming a class of the wrong type, a
 * non-numeric cpId, a second start, refused and unreachable logins, payments blocked or failing,
 * and an exit that is not confirmed. Each test steers the shared UCGameSDK and the local
 * GameServer from UcGameTest, then reads back the listener's messages, toasts and stored
 * preferences.
 */
package com.quadania.mobileappsdk.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths under what a game asks of the SDK. */
public class ZTLibUCRulesTest extends UcGameTest {
    /** An activity whose assets hold another config. */
    public static class OtherConfigActivity extends Activity {
        /**
         * Stays null until the test sets it, and getAssets hands it to anything that reads this
         * activity's assets.
         */
        AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ZTPayInfo payInfo(String productId) {
        ZTPayInfo pay = new ZTPayInfo();
        pay.setProductId(productId);
        pay.setAmount(600);
        return pay;
    }

    @Test
    public void newInstanceOfAClassThatIsNoIZTLibBaseGivesFalse() throws Exception {
        // Packs a one-entry zip holding a config whose sdk class is java.lang.String. The test
        // asserts that newInstance returns false and leaves no instance behind.
        File apk = folder.newFile("other.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/ztsdk_config.properties"));
            zip.write("config.sdk.class=java.lang.String\n".getBytes("UTF-8"));
        }
        OtherConfigActivity other = Robolectric.buildActivity(OtherConfigActivity.class).get();
        other.assets = new AssetManager();
        other.assets.addAssetPath(apk.getPath());
        assertFalse(IZTLibBase.newInstance(other));
        assertNull(IZTLibBase.getInstance());
    }

    @Test
    public void nonNumericCpIdSkipsUcInit() {
        assertTrue(IZTLibBase.newInstance(activity));
        // Overwrites the cpId that newInstance loaded from the shipped config, before initQuadaNia
        // reads it. The test then expects no init message at all.
        IZTLibBase.getUserInfo().set("config.uc.cpId", "cp");
        IZTLibBase.getInstance().initQuadaNia("1001", "game", false, game);
        GameSession.idle();
        assertNull(game.last(ZTConsts.QUADANIA_INIT));
    }

    @Test
    public void activationAndInstallTimeOnlyOnTheFirstRun() {
        // The first start stores the install time. After delInstance, login() starts again, and
        // the server must have seen exactly one /active request, with the stored time unchanged.
        game.start(activity);
        String installed = ZTSharedPrefs.getString(activity, ZTConsts.FIRSTINSTALLTIME);
        IZTLibBase.delInstance();
        login();
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("/active?")).count());
        assertEquals(installed, ZTSharedPrefs.getString(activity, ZTConsts.FIRSTINSTALLTIME));
    }

    @Test
    public void refusedOrFailedLogin() throws Exception {
        IZTLibBase lib = game.start(activity);
        // From here the server refuses logins with this text, and the test expects it as the toast
        // and errcode -1.
        server.refuseLogins("account locked");
        lib.loginQuadaNia("3", "zone three", false);
        GameSession.waitFor(() -> game.last(ZTConsts.QUADANIA_LOGIN) != null);
        assertEquals("account locked", ShadowToast.getTextOfLatestToast());
        GameSession.Received refused = game.last(ZTConsts.QUADANIA_LOGIN);
        assertEquals(-1, refused.errcode);
        // device details go with a successful login only
        assertFalse(refused.json.has("mac"));
        assertFalse(game.last(ZTConsts.QUADANIA_INIT).json.has("mac"));
        assertFalse(lib.isLogined());

        // a refusal without an error, then a success reply without the account fields
        game.messages.clear();
        // An empty refusal text makes the SDK fall back to its own default toast text.
        server.refuseLogins("");
        lib.loginQuadaNia("3", "zone three", false);
        GameSession.waitFor(() -> game.last(ZTConsts.QUADANIA_LOGIN) != null);
        assertEquals(-1, game.last(ZTConsts.QUADANIA_LOGIN).errcode);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        game.messages.clear();
        server.refuseLogins(null);
        // Points convert_url at the server's /active path, whose reply the login then reads.
        IZTLibBase.getUserInfo().set("config.convert_url", "http://127.0.0.1:" + GameServer.PORT + "/active");
        lib.loginQuadaNia("3", "zone three", false);
        GameSession.waitFor(() -> game.last(ZTConsts.QUADANIA_LOGIN) != null);
        assertEquals(-1, game.last(ZTConsts.QUADANIA_LOGIN).errcode);

        login();
        game.messages.clear();
        server.refuseLogins("account locked");
        // While the server refuses, a switch is reported as QUADANIA_SWITCH with errcode -1, and
        // no login message follows.
        lib.switchAccountQuadaNia();
        GameSession.waitFor(() -> game.last(ZTConsts.QUADANIA_SWITCH) != null);
        assertEquals(-1, game.last(ZTConsts.QUADANIA_SWITCH).errcode);
        assertNull(game.last(ZTConsts.QUADANIA_LOGIN));

        game.messages.clear();
        // With the server down, this login call is also reported under QUADANIA_SWITCH, with the
        // connection error as the toast.
        server.stop();
        lib.loginQuadaNia("3", "zone three", false);
        GameSession.waitFor(() -> game.last(ZTConsts.QUADANIA_SWITCH) != null);
        assertEquals(-1, game.last(ZTConsts.QUADANIA_SWITCH).errcode);
        assertEquals("can't resolve host", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payRefusedWhenNotLoggedInOrPending() {
        IZTLibBase lib = game.start(activity);
        // Before login, payQuadaNia returns false and toasts.
        assertFalse(lib.payQuadaNia(payInfo("gem60")));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login();
        ZTPayInfo pending = payInfo("gem60");
        assertTrue(lib.payQuadaNia(pending));
        // A second payment is refused while the first order is still pending.
        assertFalse(lib.payQuadaNia(payInfo("gem60")));
        assertEquals("上一次付费请求还没完成", ShadowToast.getTextOfLatestToast());
        // Waits for the order id so that the pending request ends before tearDown stops the
        // server.
        GameSession.waitFor(() -> pending.getOrderId() != null);
    }

    @Test
    public void orderFailuresReportPayCodeOneAndFreeTheNextPayment() throws Exception {
        IZTLibBase lib = login();
        // A null product id makes the order request fail, reported as code "1" with the order-id
        // error message.
        assertTrue(lib.payQuadaNia(payInfo(null)));
        GameSession.waitFor(() -> game.last(ZTConsts.QUADANIA_PAY) != null);
        assertEquals("1", game.last(ZTConsts.QUADANIA_PAY).json.getString("code"));
        assertEquals("获取订单号失败", game.last(ZTConsts.QUADANIA_PAY).json.getString("errmsg"));

        game.messages.clear();
        server.stop();
        assertTrue(lib.payQuadaNia(payInfo("gem60")));
        GameSession.waitFor(() -> game.last(ZTConsts.QUADANIA_PAY) != null);
        assertEquals("1", game.last(ZTConsts.QUADANIA_PAY).json.getString("code"));
        game.messages.clear();
        // The third payment is accepted, which shows that each failed order cleared the pending
        // state.
        assertTrue(lib.payQuadaNia(payInfo("gem60")));
        GameSession.waitFor(() -> game.last(ZTConsts.QUADANIA_PAY) != null);
    }

    @Test
    public void paymentThatUcBillingPaysReportsSuccess() throws Exception {
        IZTLibBase lib = login();
        // UCGameSDK pays from now on, so the pay callback answers 0 and the game gets errcode 0
        // with the success text.
        uc.setPaid(true);
        assertTrue(lib.payQuadaNia(payInfo("gem60")));
        GameSession.waitFor(() -> game.last(ZTConsts.QUADANIA_PAY) != null);
        assertEquals(0, game.last(ZTConsts.QUADANIA_PAY).errcode);
        assertEquals("购买成功", game.last(ZTConsts.QUADANIA_PAY).json.getString("errmsg"));
    }

    @Test
    public void quitNotConfirmedSendsNothing() {
        IZTLibBase lib = game.start(activity);
        // Any answer other than EXIT_CONFIRMED, here 0, must send no QUADANIA_QUIT.
        uc.setExitAnswer(0);
        lib.quitQuadaNia();
        GameSession.idle();
        assertNull(game.last(ZTConsts.QUADANIA_QUIT));
    }
}
