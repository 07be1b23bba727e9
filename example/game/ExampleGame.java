/*
 * Runs one pass through the SDK, started from onCreate. Each listener is registered before the
 * call whose outcome it prints. A successful login is the only way to reach charge. Every other
 * login outcome, and every charge outcome, leads to quit. Quit's exit callback logs out, releases
 * the SDK and finishes the Activity, which is what RunExample polls for. Every Activity lifecycle
 * method forwards to the IdsLingdo method of the same name. Only onBackPressed forwards before
 * calling super; the rest call super first.
 */
package game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.lingdo.api.IdsLingdo;
import com.ixlavik.lingdo.common.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The example game: it initializes the SDK, logs in, charges, exits, logs out and releases the
 * SDK, in the order IdsLingdo's class comment gives, passes its lifecycle calls on and prints each
 * callback it gets. It finishes when the game is done.
 */
public class ExampleGame extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initialize, like every listener in this class, so it is in place when the
        // call it answers is made.
        IdsLingdo.setInitListener(new IdsLingdo.InitListener() {
            public void onSuccess() {
                System.out.println("init: success");
            }

            public void onError(String error) {
                System.out.println("init: error " + error);
            }
        });
        IdsLingdo.initialize(this, new IdsLingdo.Settings("example-key", "example-secret"));
        // Called after initialize, with the same Bundle the Activity received, so the SDK sees the
        // restored state.
        IdsLingdo.onCreate(this, savedInstanceState);
        IdsLingdo.setLoginListener(new IdsLingdo.LoginListener() {
            public void onSuccess(UserInfo user) {
                System.out.println("login: open id " + user.openId);
                // The charge starts from inside the login callback, so no payment is attempted
                // without a logged-in user.
                charge();
            }

            public void onFailed(int code, String message) {
                System.out.println("login: failed " + code + " " + message);
                // A failed login skips the charge and goes straight to quit, so the game still
                // finishes.
                quit();
            }

            public void onCancel() {
                System.out.println("login: cancelled");
                // Cancelling is handled like a failure: no charge, then quit.
                quit();
            }

            // Only prints; the finish comes from onGameExit, not from this callback.
            public void onLogout() {
                System.out.println("logout");
            }
        });
        System.out.println("login ...");
        IdsLingdo.login(this);
    }

    private void charge() {
        // Every value is a string, including the amounts. The text printed below repeats the
        // product and price by hand rather than reading them from this form.
        Map<Object, Object> form = new HashMap<Object, Object>();
        form.put("productName", "100 gems");
        form.put("product_des", "a bag of 100 gems");
        form.put("wapMoney", "6");
        form.put("amount", "100");
        form.put("rate", "10");
        form.put("serverId", "s1");
        form.put("extral_info", "example");
        System.out.println("charge: 100 gems for 6.00 ...");
        // All three outcomes call quit, so the run ends whether or not the payment goes through.
        IdsLingdo.charge(this, form, new IdsLingdo.ChargeListener() {
            public void onSuccess(String orderId, String extraInfo) {
                System.out.println("charge: paid, order " + orderId);
                quit();
            }

            public void onFailed(int code, String message) {
                System.out.println("charge: not paid, " + code + " " + message);
                quit();
            }

            public void onCancel() {
                System.out.println("charge: cancelled, not paid");
                quit();
            }
        });
    }

    private void quit() {
        // Both callbacks end in onGameExit: the no-dialog path calls it directly. So logout,
        // release and finish run on either path.
        IdsLingdo.setExitNotify(new IdsLingdo.OnGameExitCallBack() {
            public void onNoConfirmDialogExit() {
                System.out.println("exit: no confirm dialog");
                onGameExit();
            }

            public void onGameExit() {
                System.out.println("exit: confirmed");
                // Logout comes before releaseSdkResource, and finish comes last, after the SDK is
                // done with the Activity.
                IdsLingdo.logout(ExampleGame.this);
                IdsLingdo.releaseSdkResource(ExampleGame.this);
                // Makes isFinishing true, which ends RunExample's polling loop.
                finish();
            }
        });
        IdsLingdo.exit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IdsLingdo.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IdsLingdo.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IdsLingdo.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IdsLingdo.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IdsLingdo.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IdsLingdo.onDestroy(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        IdsLingdo.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the other forwards, this one passes only the Intent, not the Activity.
        IdsLingdo.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IdsLingdo.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Forwarded before super, because Activity's default onBackPressed finishes the Activity.
        // The SDK therefore sees the press while the Activity is still running.
        IdsLingdo.onBackPressed(this);
        super.onBackPressed();
    }
}
