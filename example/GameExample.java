/*
 * Drives the SDK end to end under Robolectric. A game activity asks GameSDKApi for the login
 * screen, and the test opens the started login activity, fills in an account and password and taps
 * through. It then logs out and repeats the login through the channel adapters ActivityAdapter,
 * UserAdapter and ExtendAdapter. Every SDK address is first pointed at a GameServerStub through
 * static fields, which must be set before any activity is built. Between steps, waitFor spins the
 * main looper until a condition holds; the test fails only if a wait runs past 30 seconds or
 * something throws.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dralato.release.api.Url;
import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.youxifan.ActivityAdapter;
import com.quicksdk.apiadapter.youxifan.ExtendAdapter;
import com.quicksdk.apiadapter.youxifan.UserAdapter;
import com.quicksdk.entity.UserInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServerStub;

/**
 * The host's part: a game that shows the SDK's login, then a channel framework that loads the
 * adapter. It runs under Robolectric against the stand-in server; a person's taps on the login
 * screen are played by the code below.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** The game's own activity. */
    public static class GameActivity extends Activity {
        /**
         * The login screen is requested as soon as the activity is created; the SDK answers by
         * starting another activity, which run() picks up with next().
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            GameSDKApi.getInstance(this).showLogin(this, new OnLoginListener() {
                @Override
                public void loginSuccess(LogincallBack user) {
                    System.out.println("游戏收到登录成功: username=" + user.username + ", userId=" + user.userId
                            + ", token=" + user.udtoken);
                }

                @Override
                public void loginError(LoginErrorMsg error) {
                    System.out.println("游戏收到登录失败: " + error.code + " " + error.msg);
                }
            });
        }
    }

    /**
     * Lets the example run outside a JUnit launcher; the process exit code is 0 only when every
     * test in this class passed.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(GameExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // The stub's base address replaces each host the SDK would reach: the route entry for
        // android_release_sdk, the SDK link, the host lookup endpoint and the merged SDK base URL.
        // These are static fields, so they are set before the game activity is built, because its
        // onCreate already calls showLogin.
        GameServerStub server = GameServerStub.start();
        server.setRouteHost("android_release_sdk", server.base());
        Constants.LINK = server.base();
        // RouteApi appends android_release_sdk to this prefix, so the route lookup goes to base +
        // GetSdkJson?pf=android_release_sdk.
        Constants.GET_HOST_API = server.base() + "GetSdkJson?pf=";
        Url.BASE_URL = server.base();

        // setup() runs the activity through onCreate to onResume; the login screen is not shown in
        // it but queued as a started intent.
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Intent opened = next(game);
        System.out.println("打开的界面: " + opened.getComponent().getClassName());

        // The player registers on the third tab.
        Activity login = Robolectric.buildActivity(loginClass(opened), opened).setup().get();
        click(login, "login_topbar_ll3");
        ((EditText) find(login, "et_account")).setText("player1");
        ((EditText) find(login, "et_pwd")).setText("secret1");
        click(login, "btn_login");
        // After submitting, the test waits until the latest dialog is a ShowLoginAnimDialog, then
        // moves the main looper's clock three seconds ahead so work posted with a delay while the
        // dialog is up gets to run.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowLoginAnimDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Logs the first account out before the adapter path repeats the login.
        GameSDKApi.getInstance(game).LoginOut(false);

        // The channel framework loads the adapter.
        ActivityAdapter.getInstance().onApplicationInit(RuntimeEnvironment.getApplication());
        ActivityAdapter.getInstance().onCreate(game);
        // The tv_open view is searched in the latest dialog's decor view, not in the activity's
        // layout, because it belongs to the dialog the adapter showed.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), game, "tv_open");
        // login starts the same login activity again; it is built from the started intent, and the
        // test then waits for the animation dialog and for UserAdapter to return a user.
        UserAdapter.getInstance().login(game);
        Intent again = next(game);
        Robolectric.buildActivity(loginClass(again), again).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowLoginAnimDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> UserAdapter.getInstance().getUserInfo(game) != null);
        UserInfo user = UserAdapter.getInstance().getUserInfo(game);
        System.out.println("渠道适配层的用户: uid=" + user.getUID() + ", username=" + user.getUserName());

        // Calls the extension function with code 105 and prints whatever the callback receives;
        // the line after it reads Extend's lastCode and the real name and age now set on the user.
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(game, 105, new BaseCallBack() {
            @Override
            public void onSuccess(Object... args) {
                System.out.println("实名认证查询结果: " + Arrays.toString(args));
            }

            @Override
            public void onFailed(Object... args) {
                System.out.println("实名认证查询失败: " + Arrays.toString(args));
            }
        });
        System.out.println("Extend.callPlugin 收到: code=" + Extend.getInstance().lastCode + ", realName="
                + user.getRealName() + ", age=" + user.getAge());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loginClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls the activity's shadow for the next started intent; the one-element array lets the
     * lambda keep what it found, and getNextStartedActivity removes each intent from the queue, so
     * each one is returned once.
     */
    private static Intent next(Activity activity) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    /**
     * The id is looked up by resource name through MResource, then searched in the activity's
     * content view.
     */
    private static View find(Activity activity, String id) {
        return activity.findViewById(MResource.getIdentifier(activity, "id", id));
    }

    private static void click(Activity activity, String id) {
        find(activity, id).performClick();
    }

    /**
     * Same lookup for views outside the activity's content, such as a dialog's decor view; the id
     * is still resolved through the activity.
     */
    private static void click(View root, Activity activity, String id) {
        root.findViewById(MResource.getIdentifier(activity, "id", id)).performClick();
    }

    /**
     * While the condition is false, it runs all due main-looper tasks and sleeps 10 ms; idling the
     * looper is what lets posted UI work and callbacks finish between checks. It fails after 30
     * seconds.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the example did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
