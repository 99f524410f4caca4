/*
 * Starts the app as a player would, with Robolectric as the Android host: MyApplication and
 * MainActivity through their real lifecycle, permissions granted, the SDK server stand-in running on
 * this machine and the app pointed at it through AppConfig's address fields and setPayUrl. Each
 * argument is then done in order: a call of the game page on the S9SDK object (a JSON argument follows
 * a call that takes one), or a step of the player: back, confirm, cancel (dialog buttons), facebook /
 * google (login menu buttons), signin (the sign-in screen answers OK), update (update button), pause,
 * resume, destroy. After each step it prints what came back: log lines, toasts, dialogs, started
 * screens and the script the page was sent.
 * Settings (-D): permissions=denied, sdk.update=<text>, sdk.toggle=2, sdk.startUpFailures=<n>,
 * sharetrace.params=ddm=.. or uid=.., miit.oaid=<id>.
 */
package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.code_zhangshenzhi.MainActivity;
import com.facebook.FacebookActivity;
import com.game.sdk.config.AppConfig;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.valrarex.jjdslm.R;
import com.zenrotor.sdkmaster.https.HttpClientUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Launcher {

    public static void main(String[] args) {
        System.setProperty("launcher.steps", String.join("\u0001", args));
        org.junit.runner.Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        private int logsShown, toastsShown, requestsShown;
        private String lastScript;
        private SdkServer server;
        private Dialog lastDialog;
        private Activity top;

        @Test
        public void run() throws Exception {
            server = new SdkServer();
            server.announceUpdate(System.getProperty("sdk.update"));
            server.toggle = Integer.getInteger("sdk.toggle", 1);
            server.startUpFailures = Integer.getInteger("sdk.startUpFailures", 0);
            AppConfig.HTTPS_SCHEME = "http://";
            AppConfig.API_PREFIX = "";
            AppConfig.DOMAIN = server.baseUrl().substring(7, server.baseUrl().length() - 1);
            AppConfig.PATH_SEPARATOR = "/";
            Application app = RuntimeEnvironment.getApplication();
            if (!"denied".equals(System.getProperty("permissions"))) {
                shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // The player's device has Chrome with its custom-tabs service.
            android.content.ComponentName tabs = new android.content.ComponentName("com.android.chrome", "CustomTabsService");
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(tabs);
            shadowOf(app.getPackageManager()).addIntentFilterForService(tabs,
                    new android.content.IntentFilter("android.support.customtabs.action.CustomTabsService"));
            // An installed app carries its signing certificate.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new android.content.pm.Signature[]{new android.content.pm.Signature("30820122300d06092a864886f70d0101")};
            System.out.println("== start (SDK server stand-in at " + server.baseUrl() + ")");
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            top = main;
            HttpClientUtils.getInstance().setPayUrl(server.payUrl());
            WebView webView = main.findViewById(R.id.web_view);
            waitFor(() -> main.initOk, 8000);
            report(main);
            System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
            Object bridge = shadowOf(webView).getJavascriptInterface("S9SDK");
            System.out.println("bridge S9SDK: " + (bridge == null ? "none" : bridge.getClass().getName()));
            System.out.println("init: " + (main.initOk ? "success" : "not done"));

            String steps = System.getProperty("launcher.steps", "");
            String[] args = steps.isEmpty() ? new String[0] : steps.split("\u0001");
            for (int i = 0; i < args.length; i++) {
                String step = args[i];
                String arg = null;
                Method call = find(bridge, step);
                if (call != null && call.getParameterCount() == 1 && i + 1 < args.length) arg = args[++i];
                System.out.println("== " + step + (arg == null ? "" : " " + arg));
                if (call != null) {
                    if (arg == null) call.invoke(bridge);
                    else call.invoke(bridge, arg);
                } else if (!player(step, controller, main)) {
                    System.out.println("unknown step: " + step);
                }
                waitFor(() -> false, 1500);
                report(main);
            }
            server.stop();
        }

        private boolean player(String step, ActivityController<MainActivity> controller, MainActivity main) {
            switch (step) {
                case "back": main.onBackPressed(); return true;
                case "update": lastDialog.findViewById(R.id.btn_update).performClick(); return true;
                case "confirm": case "cancel":
                    if (lastDialog instanceof AlertDialog) {
                        ((AlertDialog) lastDialog).getButton(step.equals("cancel")
                                ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
                    } else System.out.println("no dialog");
                    return true;
                case "facebook": case "google":
                    top.findViewById(step.equals("facebook") ? R.id.btn_facebook_login : R.id.btn_google_login).performClick();
                    return true;
                case "signin": {
                    ShadowActivity.IntentForResult pending = shadowOf(main).getNextStartedActivityForResult();
                    while (pending != null && pending.requestCode < 0) pending = shadowOf(main).getNextStartedActivityForResult();
                    if (pending == null) { System.out.println("no sign-in screen open"); return true; }
                    shadowOf(main).receiveResult(pending.intent, Activity.RESULT_OK, signInAnswer(pending.intent));
                    return true;
                }
                case "pause": controller.pause(); return true;
                case "resume": controller.resume(); return true;
                case "destroy": controller.pause().stop().destroy(); return true;
                default: return false;
            }
        }

        /** What the sign-in screen (Facebook's or Google's stand-in) hands back for a player. */
        private static Intent signInAnswer(Intent screen) {
            if (screen.getComponent().getClassName().equals(FacebookActivity.class.getName())) {
                return new Intent().putExtra(FacebookActivity.EXTRA_TOKEN, "EAAB" + System.currentTimeMillis())
                        .putExtra(FacebookActivity.EXTRA_USER_ID, "10201").putExtra(FacebookActivity.EXTRA_NAME, "Ann Lee");
            }
            return new Intent().putExtra(SignInHubActivity.EXTRA_ID, "1087").putExtra(SignInHubActivity.EXTRA_DISPLAY_NAME, "Ann Lee")
                    .putExtra(SignInHubActivity.EXTRA_EMAIL, "ann@example.com");
        }

        private static Method find(Object bridge, String name) {
            if (bridge == null) return null;
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(name) && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) return m;
            }
            return null;
        }

        /** Runs the main looper while background work (network, threads) goes on. */
        private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                // the device's clock goes on with the host's, so delayed tasks come due
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        private void report(MainActivity main) {
            java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; logsShown < logs.size(); logsShown++) {
                ShadowLog.LogItem item = logs.get(logsShown);
                if (item.type >= Log.INFO) System.out.println("log " + item.tag + ": " + item.msg);
            }
            if (ShadowToast.shownToastCount() > toastsShown) {
                toastsShown = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            }
            Intent started;
            while ((started = shadowOf(main).getNextStartedActivity()) != null) {
                System.out.println("screen: " + started.getComponent() + " action=" + started.getAction() + " data=" + started.getData());
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(main.getPackageName())) {
                    top = Robolectric.buildActivity(activityClass(started), started).setup().get();
                }
            }
            for (; requestsShown < server.requests.size(); requestsShown++) {
                System.out.println("server got: " + server.requests.get(requestsShown));
            }
            String js = shadowOf((WebView) main.findViewById(R.id.web_view)).getLastEvaluatedJavascript();
            if (js != null && !js.equals(lastScript)) System.out.println("page script: " + (lastScript = js));
            if (main.isFinishing()) System.out.println("MainActivity finishing");
        }

        /** The texts a player sees in a view tree. */
        private static String texts(android.view.View view) {
            if (view instanceof TextView) return ((TextView) view).getText() + " ";
            StringBuilder sb = new StringBuilder();
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) sb.append(texts(group.getChildAt(i)));
            }
            return sb.toString();
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
