/*
 * Plays a whole game session once and prints each message: it starts the server, inits and logs
 * in, reports a role, pays, then quits. Each asynchronous step is waited for by polling the main
 * looper through GameSession before the next step reads its result.
 */
package example;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSDK;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.uc.GameSession;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part, under Robolectric against the stand-ins: init, login, role report, pay, quit,
 * printing each message as it arrives. Run by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        GameServer server = GameServer.start(GameServer.PORT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSession game = new GameSession(true);
        IZTLibBase lib = game.start(activity);

        lib.loginQuadaNia("1", "zone one", false);
        // Login ends only when the server's reply has come back on the main looper.
        GameSession.waitFor(() -> lib.isLogined());
        System.out.println("accid from the game server: " + IZTLibBase.getUserInfo().get("accid"));

        // Arguments are role id, role name, level, zone id and zone name, which the next lines
        // read back from UCGameSDK.
        lib.loginOkQuadaNia("r1", "Hero", "10", "1", "zone one");
        UCGameSDK uc = UCGameSDK.defaultSDK();
        System.out.println("UC role report: zone " + uc.getZone() + ", " + uc.getExtendDataType() + " " + uc.getExtendData());

        ZTPayInfo pay = new ZTPayInfo();
        pay.setProductId("gem60");
        // 600 hundredths reaches UC billing as an amount of 6.0.
        pay.setAmount(600);
        pay.setExtra("r1");
        lib.payQuadaNia(pay);
        // The order request must be answered before UC billing is handed the payment.
        GameSession.waitFor(() -> uc.getPayment() != null);
        System.out.println("order " + pay.getOrderId() + " at " + pay.getTime() + " handed to UC billing for "
                + uc.getPayment().getAmount() + ", answered " + (uc.getPayAnswer() == UCGameSDK.PAY_UNPAID ? "unpaid" : "paid"));

        lib.quitQuadaNia();
        // Runs the looper once more so the exit callback's message is delivered and printed before
        // the server stops.
        GameSession.idle();
        server.stop();
    }
}
