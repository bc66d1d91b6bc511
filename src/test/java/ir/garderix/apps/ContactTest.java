/*
 * Drives the contact screen opened from the main screen's drawer: send fills the email and message
 * fields and clicks send, and the tests check the input checks, the post to the stub server and
 * what the user is shown.
 */
package ir.garderix.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.MakerServer;

public class ContactTest extends AppTestBase {
    static ContactActivity openContact() throws Exception {
        MainActivity main = startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contact, 0);
        // The activity is built from the intent that the drawer item started, so it gets whatever
        // that intent carries.
        return Robolectric.buildActivity(ContactActivity.class, nextStarted()).setup().get();
    }

    static void send(ContactActivity activity, String email, String message) {
        ((TextView) activity.findViewById(R.id.text_email)).setText(email);
        ((TextView) activity.findViewById(R.id.text_message)).setText(message);
        activity.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void sendPostsTheMessageAndCloses() throws Exception {
        ContactActivity activity = openContact();
        // the bar draws its title (the toolbar's own title view, laid out empty, may draw too)
        List<String> drawn = new ArrayList<>();
        // A canvas that records each drawText call, so the test sees which strings the collapsing
        // bar paints without digging into its views.
        activity.findViewById(R.id.collapsing_toolbar).draw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.add(text.subSequence(start, end).toString());
            }
        });
        assertTrue(drawn.contains(activity.getString(R.string.contact)));
        // The stub keeps every posted message; the index taken before the send picks out this
        // test's own post.
        int before = MakerServer.messages.size();
        send(activity, "reader@example.com", "A message of more than twenty characters.");
        // Waits until the send has completed and the screen has closed itself.
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.success_send), toast());
        Map<String, String> kept = MakerServer.messages.get(before);
        assertEquals("reader@example.com", kept.get("email"));
        assertEquals("A message of more than twenty characters.", kept.get("message"));
        assertEquals("true", kept.get("byandroid"));
    }

    @Test
    public void checksComeFirstAndAFailedSendKeepsTheText() throws Exception {
        ContactActivity activity = openContact();
        int before = MakerServer.messages.size();
        send(activity, "reader@example", "A message of more than twenty characters.");
        waitFor(() -> activity.getString(R.string.error_email).equals(snackbar(activity)));
        // The email error bar must time out first, because a second snackbar would wait behind the
        // one showing.
        snackbarTimesOut();
        send(activity, "reader@example.com", "Too short");
        waitFor(() -> activity.getString(R.string.short_message).equals(snackbar(activity)));
        // Neither rejected input posted anything, so the checks run before any request.
        assertEquals(before, MakerServer.messages.size());

        MakerServer.stop(); // no reply with "true"
        send(activity, "reader@example.com", "A message of more than twenty characters.");
        waitFor(() -> activity.getString(R.string.error_send).equals(toast()));
        // A failed send keeps the screen open with the typed message, so the user can try again.
        assertFalse(activity.isFinishing());
        assertEquals("A message of more than twenty characters.",
                ((TextView) activity.findViewById(R.id.text_message)).getText().toString());

        goOffline();
        snackbarTimesOut();
        send(activity, "reader@example.com", "A message of more than twenty characters.");
        waitFor(() -> activity.getString(R.string.connect_network).equals(snackbar(activity)));

        // The toolbar's home button closes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
