package com.quadania.mobileappsdk.uc;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSDK;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A game's activity against the two stand-ins, each test from a fresh SDK instance. */
@RunWith(RobolectricTestRunner.class)
public abstract class UcGameTest {
    protected final UCGameSDK uc = UCGameSDK.defaultSDK();
    protected final GameSession game = new GameSession(false);
    protected GameServer server;
    protected Activity activity;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(GameServer.PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        uc.setPaid(false);
        uc.setExitAnswer(UCGameSDK.EXIT_CONFIRMED);
    }

    @After
    public void tearDown() {
        server.stop();
        IZTLibBase.delInstance();
    }

    /** Starts the SDK and logs in; only the messages of this start and login stay in game.messages. */
    protected IZTLibBase login() {
        game.messages.clear();
        IZTLibBase lib = game.start(activity);
        lib.loginQuadaNia("3", "zone three", false);
        GameSession.waitFor(() -> game.last(ZTConsts.QUADANIA_LOGIN) != null);
        return lib;
    }
}
