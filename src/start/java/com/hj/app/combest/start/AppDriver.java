package com.hj.app.combest.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.yolanda.nohttp.rest.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.AccountApi;

/**
 * Runs the app's activities in Robolectric as a user would: starts the activity that another one
 * starts, goes back to the one below when the top one finishes, taps and types into views found by
 * their id names, and saves what the screen shows as a PNG.
 */
public class AppDriver {
    /**
     * The activities the driver has started, bottom first. This list and requestCodes are kept
     * index for index, so every push or pop touches both.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each activity on the stack, the request code it was started for (-1 for none). */
    private final List<Integer> requestCodes = new ArrayList<>();

    /**
     * A fresh install: Robolectric renews Android's state for each test, but services bound and
     * screens subscribed to EventBus by an earlier test in this JVM would live on. The bus goes
     * first, so what the services post while they stop reaches none of the old screens. The app's
     * static bed state (ElectricBedUtil, which its screens clear only when destroyed) starts anew.
     */
    public AppDriver() {
        // The field is cleared by reflection because the library offers no reset. With it null,
        // the next EventBus.getDefault() builds a fresh bus.
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BoundServices.reset();
        com.hj.app.combest.ui.device.electricbed.utils.ElectricBedUtil.clear();
    }

    /** Starts the app, installed with the permissions its manifest asks for granted (as adb install -g). */
    public Activity launch(Class<? extends Activity> activityClass) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The list comes from the app's own package info, so a permission added to the
            // manifest is granted with no change here.
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return start(new Intent(app, activityClass));
    }

    /** Puts the phone on the Wi-Fi network with this name. */
    public void joinWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        // The active network is a connected Wi-Fi one, so code asking ConnectivityManager sees the
        // phone online as well as reading the SSID.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // Any id but -1 will do: WifiManager reports -1 for no network, so code checking it sees a
        // joined network.
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setBSSID("02:00:00:00:0a:01");   // the access point
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private Activity start(Intent intent) {
        // Only a singleTask activity already on the stack is reused. Any other intent, or a
        // singleTask one not yet running, pushes a new instance.
        if (launchMode(intent) == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // the running instance comes to the top: those above it finish and it gets the intent
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    // Pops from the top down and keeps both lists the same length. The activities
                    // popped here deliver no result.
                    while (stack.size() > i + 1) {
                        requestCodes.remove(stack.size() - 1);
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    // onNewIntent reaches the reused activity before it is resumed, as on a phone.
                    return stack.get(i).newIntent(intent).resume().get();
                }
            }
        }
        // The top activity's pending startActivityForResult is only peeked at. It is taken off the
        // queue just when it is this intent, so one meant for another start stays.
        ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null : shadowOf(top()).peekNextStartedActivityForResult();
        boolean forThis = forResult != null && forResult.intent.filterEquals(intent);
        if (forThis) shadowOf(top()).getNextStartedActivityForResult();
        // -1 marks a plain start. follow() passes a result back only for codes of 0 and up.
        requestCodes.add(forThis ? forResult.requestCode : -1);
        // Only paused: the activity beneath stays created, and follow() resumes it when the one
        // above finishes.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
        // setup() runs create, start, resume and visible, so the returned activity is on the
        // screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    private static int launchMode(Intent intent) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // A component the package manager does not know counts as standard, so start() just
            // pushes it.
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new user's way in: the launch screen's agreement, the guide, then MainActivity. */
    public Activity startAsNewUser() {
        launch(com.hj.app.combest.ui.activity.LaunchActivity.class);
        tap("tv_agree_yes");
        // Time for the launch screen to move on to the guide before its pager can be swiped.
        waitFor(4.5);
        swipe("view_pager");
        swipe("view_pager");
        return tap("btn_start_experience");
    }

    /** Registers a new user with this phone from the mine tab (password secret1); signed in, on MainActivity. */
    public Activity register(String phone) {
        tap("rb_mine");
        tap("rl_person_info");
        tap("tv_register");
        type("edt_number", phone);
        tap("btn_get_verification_code");
        waitFor(1);
        // Read from AccountApi after the wait, so the request that sends the code has been
        // answered.
        type("edt_verification_code", AccountApi.lastCode(phone));
        tap("cb_user_agreement");
        tap("btn_next");
        waitFor(1);
        type("edt_pwd_new", "secret1");
        type("edt_pwd_confirm", "secret1");
        tap("btn_confirm");
        return waitFor(1);
    }

    public Activity top() {
        // Throws on an empty stack, as before launch().
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper for the given time, in steps that also let real time pass for replies
     * from other threads, and follows started and finished activities.
     */
    public Activity waitFor(double seconds) {
        // Looper time, counted down in 100 ms steps: 1.5 s makes 15 steps.
        long left = (long) (seconds * 1000);
        // Then on until the app's requests have had their answers, however slow the machine.
        for (int extra = 0; left > 0 || (RequestQueue.inFlight() > 0 && extra < 300); left -= 100) {
            if (left <= 0) extra++;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, Math.min(100, left))));
            try {
                // The real sleep lets threads outside the looper deliver their replies between
                // steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Runs after every step, so an activity started or finished in a step is on the stack
            // before the next one.
            follow();
        }
        return top();
    }

    /** Waits until the condition holds, up to 30 s of real time however busy the machine; true if it came to hold. */
    public boolean waitUntil(BooleanSupplier done) {
        // The deadline is in real time. Each waitFor(0.2) moves the looper clock 200 ms but sleeps
        // only about 40 ms, so the app's clock can run well past 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) waitFor(0.2);
        // Checked once more, so a condition that came to hold on the last wait counts.
        return done.getAsBoolean();
    }

    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        // Each round starts at most one activity and removes every finishing one. A round with no
        // change ends the loop, so a chain of up to 20 starts within one step is followed.
        for (int round = 0; round < 20; round++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            boolean changed = false;
            // An implicit intent, one with no component, is taken off the queue and dropped.
            if (next != null && next.getComponent() != null) {
                start(next);
                changed = true;
            }
            // Going from the top down, removing at i leaves the indices still to be checked
            // unchanged.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    int requestCode = requestCodes.remove(i);
                    Activity finished = stack.remove(i).pause().stop().destroy().get();
                    if (requestCode >= 0 && i > 0) {
                        // The result reaches the activity below before it is resumed, the order
                        // Android uses. The bottom activity (i == 0) has no one to answer.
                        shadowOf(stack.get(i - 1).get()).callOnActivityResult(requestCode,
                                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    }
                    // Only when the top one went: an activity finishing beneath the top leaves the
                    // top running.
                    if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
                    changed = true;
                }
            }
            // Lets the lifecycle calls just made post their work before the next round looks for
            // starts.
            shadowOf(Looper.getMainLooper()).idle();
            if (!changed) return;
        }
    }

    /**
     * The view of that id name in the top activity's newest dialog on the screen, else in the activity,
     * one on the screen first; a name that is no id finds the first text view on the screen whose
     * text starts with it (views a library makes without ids). Of views alike, one not beside the
     * screen goes first (a pager's page swiped away is still shown, to the side).
     */
    public View find(String idName) {
        Activity activity = top();
        // getIdentifier gives 0 for a name that is no id in the package, and the search then
        // matches by text.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> roots = new ArrayList<>();
        List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest dialog first. Only dialogs showing and owned by the top activity count, so one
        // left open by an activity beneath is passed over.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            android.content.Context owner = dialogs.get(i).getContext();
            // A dialog's context is often a wrapper, such as a ContextThemeWrapper, around the
            // activity. Unwrapping until an Activity appears finds the owner.
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && owner == activity) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only the latest popup is looked at. It is searched after the dialogs and before the
        // activity's own window.
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView());
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            // An on-screen match comes first, then one beside the screen. findViewById comes last
            // and also returns a view that is not shown.
            View view = find(root, id, idName, true);
            if (view == null) view = find(root, id, idName, false);
            if (view == null && id != 0) view = root.findViewById(id);
            if (view != null) return view;
        }
        throw new IllegalArgumentException("no view " + idName + " in " + activity);
    }

    /** The first view on the screen (not beside it if `inSight`) with that id, or with a text starting with that text where id is 0. */
    private static View find(View view, int id, String text, boolean inSight) {
        // A hidden view hides its whole subtree, so the search stops there.
        if (!view.isShown()) return null;
        // With an id only the id counts; with none (0), a TextView whose text starts with the
        // name. A view is tested before its children, so a matching parent wins.
        if ((id != 0 ? view.getId() == id : view instanceof TextView && ((TextView) view).getText().toString().startsWith(text))
                && (!inSight || onScreen(view))) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, text, inSight);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a view the user can see. */
    public Activity tap(String idName) {
        View view = find(idName);
        // find() may return a hidden view through findViewById, and no user could tap that.
        if (!view.isShown()) throw new IllegalStateException(idName + " is not on the screen");
        if (!view.performClick()) view.callOnClick();
        return waitFor(0.5);
    }

    /** Taps the row or button on the screen that shows this text. */
    public Activity tapText(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the given text, ignoring case. The first
        // shown match in tree order is tapped.
        top().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (!view.isShown()) continue;
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
            return waitFor(0.5);
        }
        throw new IllegalStateException("no \"" + text + "\" on the screen");
    }

    /** Long-presses the row on the screen that shows this text. */
    public Activity longPressText(String text) {
        ArrayList<View> found = new ArrayList<>();
        top().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (!view.isShown()) continue;
            while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performLongClick();
            return waitFor(0.5);
        }
        throw new IllegalStateException("no \"" + text + "\" on the screen");
    }

    /** Whether the view starts across the screen, not beside it. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Only the left edge is tested. A page swiped off to the left has x < 0; one waiting to
        // the right has x ≥ the root's width.
        return at[0] >= 0 && at[0] < view.getRootView().getWidth();
    }

    /** Swipes a ViewPager on to its next page, which settles there at once (a test draws nothing to move it on). */
    public Activity swipe(String idName) {
        ViewPager pager = (ViewPager) find(idName);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        return waitFor(0.5);
    }

    /** Rolls a picker wheel on by `items` rows (back where negative) with a slow finger, then lets go. */
    public Activity roll(String idName, int items) {
        return roll(find(idName), items);
    }

    public Activity roll(View view, int items) {
        // The wheel is taken to show 7 rows, so a 350 px wheel has 50 px rows.
        float row = view.getHeight() / 7f;
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Twelve events 200 ms apart: a down, ten moves of a tenth of the distance each, then an
        // up where the tenth move ended. The slow pace leaves little fling. Moving up rolls on;
        // negative items moves down, so 3 rows of 50 px end 150 px above the start.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i * 200, action, x, y - Math.min(i, 10) * row * items / 10f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        return waitFor(0.5);
    }

    /** Drags a list up with a finger by most of its height: it scrolls on, or at its end is pulled. */
    public Activity scroll(String idName) {
        View view = find(idName);
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.9f;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Sixteen ms apart, each move is 8% of the start height, which is 0.9 of the view.
            // After ten moves the finger is at 0.18 of the height, a drag of 72% of the list.
            MotionEvent event = MotionEvent.obtain(time, time + i * 16, action, x, y - Math.min(i, 10) * y * 0.08f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        return waitFor(0.5);
    }

    public Activity type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        return waitFor(0.1);
    }

    /**
     * Taps a button of the newest alert dialog on the screen that shows it, android's or androidx's (a
     * wait dialog is an android alert without buttons): DialogInterface.BUTTON_POSITIVE ...
     */
    public Activity dialogButton(int which) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog dialog = shown.get(i);
            android.widget.Button button = null;
            // Both AlertDialog kinds are tried because they share no class. A button the dialog
            // does not use may still exist hidden, hence the isShown test.
            if (dialog instanceof android.app.AlertDialog) button = ((android.app.AlertDialog) dialog).getButton(which);
            if (dialog instanceof androidx.appcompat.app.AlertDialog) button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
            if (dialog.isShowing() && button != null && button.isShown()) {
                button.performClick();
                return waitFor(0.5);
            }
        }
        throw new IllegalStateException("no alert dialog with button " + which + " on the screen");
    }

    /** Taps a field that opens a picker, rolls its wheel on by `items` rows and confirms. */
    public Activity pick(String field, String wheel, int items) {
        tap(field);
        roll(wheel, items);
        // find() searches dialogs before the activity, so this confirm button is the picker's, not
        // one on the screen beneath.
        return tap("btn_confirm");
    }

    public String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public Activity back() {
        // A finish this causes is followed by the wait.
        top().onBackPressed();
        return waitFor(0.5);
    }

    /** Draws the top activity's window into target/screens/NAME.png. */
    public File screenshot(String name) throws IOException {
        View root = top().getWindow().getDecorView();
        // A window not yet laid out has size 0, and createBitmap refuses that, so 1080 × 1920 is
        // drawn instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Only the newest dialog is drawn, over a dim layer of alpha 0x66 (40%), centred: a 900 ×
        // 600 dialog on 1080 × 1920 lands at (90, 660).
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x66, 0, 0, 0);
            canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        // Relative to the working directory. An existing folder is kept.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
