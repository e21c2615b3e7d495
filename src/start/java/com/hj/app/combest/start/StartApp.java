package com.hj.app.combest.start;

import android.app.Activity;

import backend.AccountApi;
import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): MyApplication from the manifest, then the activity named by
 * -Dstart.activity (LaunchActivity by default), then the steps of -Dstart.steps, comma separated:
 * tap:ID, text:TEXT (taps what shows TEXT), hold:TEXT (long-presses it), type:ID=TEXT (TEXT sms:PHONE types the last code the backend stand-in sent to PHONE), swipe:ID (a ViewPager's next page), scroll:ID (a finger drags a list up: on, or at its end a pull to load), roll:ID=N (a picker wheel rolled on N rows), ok / no (an alert's positive / negative button),
 * wait:SECONDS, back, wifi:NAME (the phone joins that Wi-Fi). The backend stand-in runs meanwhile. After each step it prints the activity on top and saves
 * the screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "LaunchActivity");
        // A bare name is taken from the app's ui.activity package, so MainActivity becomes
        // com.hj.app.combest.ui.activity.MainActivity.
        if (!name.contains(".")) name = "com.hj.app.combest.ui.activity." + name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(name);
        BackendServer.start();
        Pillows.nearby();
        // Must come after Pillows.nearby(): its phoneOn() clears BleManager.PEERS, which would
        // drop the bras.
        Bras.nearby();
        AppDriver driver = new AppDriver();
        driver.launch(first);
        report(driver, 0, "start", driver.waitFor(1));
        // Without start.steps the run waits 5 s. A blank value runs no step at all.
        String steps = System.getProperty("start.steps", "wait:5").trim();
        int n = 0;
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            n++;
            // Split at the first colon only, so an argument may hold colons: type:ID=sms:PHONE
            // keeps sms:PHONE whole.
            String[] parts = step.trim().split(":", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            Activity top;
            switch (parts[0]) {
                case "tap":
                    top = driver.tap(arg);
                    break;
                case "type":
                    // Text is all that follows the first '=', so TEXT itself may contain '='.
                    String text = arg.substring(arg.indexOf('=') + 1);
                    if (text.startsWith("sms:")) text = AccountApi.lastCode(text.substring(4));
                    top = driver.type(arg.substring(0, arg.indexOf('=')), text);
                    break;
                case "text":
                    top = driver.tapText(arg);
                    break;
                case "hold":
                    top = driver.longPressText(arg);
                    break;
                case "no":
                    top = driver.dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
                    break;
                case "swipe":
                    top = driver.swipe(arg);
                    break;
                case "scroll":
                    top = driver.scroll(arg);
                    break;
                case "roll":
                    top = driver.roll(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
                    break;
                case "ok":
                    top = driver.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
                    break;
                case "back":
                    top = driver.back();
                    break;
                case "wifi":
                    driver.joinWifi(arg);
                    top = driver.waitFor(0.1);
                    break;
                default:
                    // Any other word, wait among them, is a wait of that many seconds. An argument
                    // that is no number ends the run in parseDouble.
                    top = driver.waitFor(Double.parseDouble(arg));
            }
            // Each run of characters other than letters, digits and '_' becomes one underscore, so
            // the step fits a file name: text:Log in gives text_Log_in.
            report(driver, n, step.trim().replaceAll("[^A-Za-z0-9_]+", "_"), top);
        }
    }

    private static void report(AppDriver driver, int n, String step, Activity top) throws Exception {
        // The two-digit number keeps the screens in step order, as in
        // 03_tap_btn_next_MainActivity.png.
        String file = String.format("%02d_%s_%s", n, step, top.getClass().getSimpleName());
        System.out.println("[start] " + step + " -> on top: " + top.getClass().getName()
                + " (screen: " + driver.screenshot(file) + ")");
    }
}
