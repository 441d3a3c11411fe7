/*
 * Runs the example game in a Robolectric test and prints the first SDK screen it opens. The stub
 * server is started and AsyncTask work is made inline first, because GameActivity's onCreate calls
 * showLogin at once. After the game is built, the main looper is drained. Then each intent the
 * game started is built as an activity in turn, and the first one built is printed as a tree of
 * its visible text views.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the example game under Robolectric (the Android host here), against the stand-in server of stubs/,
 * and prints the SDK screen that the game's showLogin opened. Run: mvn -B -ntp test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() {
        StubServer.start();
        // With the executor swapped for an inline one, background work finishes without real
        // threads; the idle call below then runs what was posted to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Robolectric's main looper is paused here, so posted callbacks run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Activity screen = null;
        // Each call removes the intent it returns, so the loop ends once null shows that none are
        // left.
        for (Intent next = shadowOf(game).getNextStartedActivity(); next != null; next = shadowOf(game).getNextStartedActivity()) {
            // An intent without a component cannot be built as an activity here, so it is only
            // printed.
            if (next.getComponent() == null) {
                System.out.println("example: the SDK sent " + next);
                continue;
            }
            System.out.println("example: the SDK opened " + next.getComponent().getClassName());
            // The screen is built through its full lifecycle with the intent that started it, so
            // it sees the same extras.
            Activity opened = Robolectric.buildActivity(screenClass(next), next).setup().get();
            // Only the first screen is kept for printing; later ones are still built.
            if (screen == null) {
                screen = opened;
            }
        }
        if (screen == null) {
            System.out.println("example: no SDK screen opened");
            return;
        }
        System.out.println("example: " + screen.getClass().getSimpleName() + " shows:");
        print(screen.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            // The cast is unchecked, so a class that is not an Activity is not caught here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the tree depth first and prints every visible text view at one indent; because the
     * return comes before the children, a hidden view hides its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An EditText is a TextView too, so an empty input field still prints when it carries a
        // hint.
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
