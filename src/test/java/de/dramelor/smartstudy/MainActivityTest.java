/*
 * Drives MainActivity under Robolectric through its bottom navigation, its views and the paused
 * main looper. The tests check which fragment fills nav_host_fragment, chat replies and errors,
 * the shared SettingsHandler state and the values stored in SharedPreferences. Timed behaviour is
 * tested by advancing the looper's clock with idle, which runs every task posted within that
 * window, so the assertions pin exact delays. The helpers look up views by id across the whole
 * activity, so they see whichever screen is currently shown.
 */
package de.dramelor.smartstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // SettingsHandler is static, so values set by an earlier test would otherwise carry over
        // into this test's profile screen.
        SettingsHandler.setActive(true);
        SettingsHandler.setStatus("");
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the pending fragment commit so HomeFragment is in place before any test starts.
        idle(1000);
    }

    private static void idle(long millis) {
        // Advances the fake clock by millis and runs the tasks due up to then, such as delayed
        // posts and animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private void tab(int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav)).setSelectedItemId(itemId);
        idle(1000);
    }

    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.edit_message)).setText(text);
        click(R.id.btn_send);
    }

    private String chatLine(int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_chat);
        // findViewHolderForAdapterPosition returns null when the row is not laid out yet, so
        // callers idle before reading. The cast relies on rows being TextViews.
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    private SharedPreferences prefs() {
        // The name must match the one the app code writes to.
        return activity.getSharedPreferences("smartstudy_prefs", Context.MODE_PRIVATE);
    }

    private int dotColor() {
        return ((MaterialCardView) activity.findViewById(R.id.statusDot)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void startShowsHomeAndTabsBringChatAndProfile() {
        assertTrue(screen() instanceof HomeFragment);
        tab(R.id.nav_chat);
        assertTrue(screen() instanceof AiChatFragment);
        tab(R.id.nav_profile);
        assertTrue(screen() instanceof ProfileFragment);
        tab(R.id.nav_home);
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void pagerHoldsMessagesAndDeadlines() {
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // Passing false switches pages without a scroll animation, so a short idle is enough.
        pager.setCurrentItem(1, false);
        idle(100);
        // The tags f1 and f2 assume the pages are tagged by position, as ViewPager2's
        // FragmentStateAdapter does by default.
        assertTrue(screen().getChildFragmentManager().findFragmentByTag("f1") instanceof NewMessagesFragment);
        pager.setCurrentItem(2, false);
        idle(100);
        assertTrue(screen().getChildFragmentManager().findFragmentByTag("f2") instanceof DeadlinesFragment);
    }

    @Test
    public void tappedMessageCardFadesOutAndIsRemoved() {
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        idle(100);
        ViewGroup cards = activity.findViewById(R.id.messageContainer);
        // The middle card is tapped so the test can check that both neighbours keep their order.
        View tapped = cards.getChildAt(1);
        View first = cards.getChildAt(0);
        View last = cards.getChildAt(2);
        long tappedAt = SystemClock.uptimeMillis();
        tapped.performClick();
        // There are still three cards right after the click, because removal waits for the fade.
        assertEquals(3, cards.getChildCount());
        // Robolectric advances its clock by one frame delay with each animation frame.
        idle(1);
        assertEquals(2, cards.getChildCount());
        // Removal must come no earlier than 400 ms after the tap.
        assertTrue(SystemClock.uptimeMillis() - tappedAt >= 400);
        assertEquals(0f, tapped.getAlpha(), 0f);
        assertEquals(first, cards.getChildAt(0));
        assertEquals(last, cards.getChildAt(1));
    }

    @Test
    public void chatRepliesAfterOneSecond() {
        tab(R.id.nav_chat);
        EditText field = activity.findViewById(R.id.edit_message);
        RecyclerView recycler = activity.findViewById(R.id.recycler_chat);
        send("Hallo du");
        // Two rows: the one already present when the chat opens, plus the sent text. The field is
        // cleared and stays locked until the reply arrives.
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("", field.getText().toString());
        assertFalse(field.isEnabled());
        // The reply is due at exactly 1000 ms: nothing has arrived at 999 ms, and the third row
        // appears one millisecond later.
        idle(999);
        assertEquals(2, recycler.getAdapter().getItemCount());
        idle(1);
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertTrue(field.isEnabled());
        // Lets the RecyclerView lay out the new rows so chatLine can find their holders.
        idle(100);
        assertEquals("Hallo du", chatLine(1));
        assertEquals("Hallo zurück! Bereit zum Lernen?", chatLine(2));
    }

    @Test
    public void chatDropsBlankInputAndKeepsTextOffline() {
        tab(R.id.nav_chat);
        RecyclerView recycler = activity.findViewById(R.id.recycler_chat);
        TextView error = activity.findViewById(R.id.text_error);
        // Whitespace-only input is dropped quietly, with no new row and no error.
        send("   ");
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, error.getVisibility());

        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        send("kalender");
        assertEquals(1, recycler.getAdapter().getItemCount());
        // When offline, the text stays in the field so it can be sent again.
        assertEquals("kalender", ((EditText) activity.findViewById(R.id.edit_message)).getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Keine Internetverbindung.", error.getText().toString());
    }

    @Test
    public void microphoneShowsErrorForThreeSeconds() {
        tab(R.id.nav_chat);
        TextView error = activity.findViewById(R.id.text_error);
        click(R.id.btn_mic);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Kein Zugriff aufs Mikrofon", error.getText().toString());
        // The error lasts 3000 ms: it is still shown at 2990 ms and hidden at 3000 ms.
        idle(2990);
        assertEquals(View.VISIBLE, error.getVisibility());
        idle(10);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void chatKeywordsSetAvailabilityThatTheProfileShows() {
        tab(R.id.nav_chat);
        // The text contains both termin and anwesend. The expected result is unavailable, with the
        // meeting status text.
        send("termin status anwesend");
        assertFalse(SettingsHandler.isActive());
        assertEquals("Ich bin gerade in einem Termin. Ich habe später wieder Zeit.", SettingsHandler.getStatus());
        // Waits for the reply so the input field is enabled again before the next send.
        idle(1000);
        // Capital letters and a colon still match the status keyword.
        send("Status: anwesend");
        assertTrue(SettingsHandler.isActive());
        idle(1000);
        send("status abwesend");
        assertFalse(SettingsHandler.isActive());
        idle(1000);

        tab(R.id.nav_profile);
        // The profile reads the state the chat left behind: the dot colour and bubble text
        // expected when not available.
        assertEquals(0xFFEF4444, dotColor());
        assertEquals("Nicht stören", ((TextView) activity.findViewById(R.id.txtBubble)).getText().toString());
        assertEquals(SettingsHandler.getStatus(), ((TextView) activity.findViewById(R.id.edtStatus)).getText().toString());
    }

    @Test
    public void statusDotTapShowsBubbleAndDoubleTapTogglesAvailability() {
        tab(R.id.nav_profile);
        MaterialCardView dot = activity.findViewById(R.id.statusDot);
        View bubble = activity.findViewById(R.id.statusBubble);
        TextView bubbleText = activity.findViewById(R.id.txtBubble);
        assertEquals(0xFF22C55E, dotColor());
        assertEquals("Verfügbar", bubbleText.getText().toString());

        dot.performClick();
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // Taps 300 ms apart count as two single taps: the first shows the bubble and the second
        // hides it.
        idle(300);
        dot.performClick();
        assertEquals(View.GONE, bubble.getVisibility());

        idle(300);
        dot.performClick();
        // Taps 100 ms apart count as a double tap, which toggles availability and leaves the
        // bubble hidden.
        idle(100);
        dot.performClick();
        assertFalse(SettingsHandler.isActive());
        assertEquals(0xFFEF4444, dotColor());
        assertEquals("Nicht stören", bubbleText.getText().toString());
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void profileWritesStatusAndShowsOutsideChanges() {
        tab(R.id.nav_profile);
        assertEquals(SettingsHandler.getEmail(), ((TextView) activity.findViewById(R.id.txtEmail)).getText().toString());
        TextView status = activity.findViewById(R.id.edtStatus);
        // Setting the text alone is enough to store it; no focus change or idle is needed.
        status.setText("In der Bibliothek");
        assertEquals("In der Bibliothek", SettingsHandler.getStatus());

        // Changes made from outside reach the open profile at once, without idling.
        SettingsHandler.setActive(false);
        assertEquals(0xFFEF4444, dotColor());
        SettingsHandler.setStatus("Im Kurs");
        assertEquals("Im Kurs", status.getText().toString());
    }

    @Test
    public void proButtonOpensPlanOnSingleTapAndTogglesLabelOnDoubleTap() {
        tab(R.id.nav_profile);
        MaterialButton pro = activity.findViewById(R.id.btnPro);
        assertEquals("Smart Study Pro", pro.getText().toString());
        pro.performClick();
        idle(100);
        // A second tap 100 ms later makes a double tap. It changes the label and sets an icon
        // instead of opening the plan screen.
        pro.performClick();
        idle(1000);
        assertTrue(screen() instanceof ProfileFragment);
        assertEquals("Jetzt upgraden", pro.getText().toString());
        assertTrue(pro.getIcon() != null);

        pro.performClick();
        // A single tap opens the plan only after a delay: the profile is still shown at 270 ms,
        // and the plan screen by 1270 ms.
        idle(270);
        assertTrue(screen() instanceof ProfileFragment);
        idle(1000);
        assertTrue(screen() instanceof ProFragment);

        // Leaving the app within the window holds the single tap until the app is back.
        activity.onBackPressed();
        idle(1000);
        click(R.id.btnPro);
        // The tap's delay ends while the activity is stopped with its state saved, when committing
        // a fragment transaction is not allowed.
        controller.pause().stop().saveInstanceState(new Bundle());
        idle(1000);
        controller.restart().resume();
        // Right after resuming, the profile is still shown; the held tap opens the plan once the
        // looper runs.
        assertTrue(screen() instanceof ProfileFragment);
        idle(1000);
        assertTrue(screen() instanceof ProFragment);
    }

    @Test
    public void menuCardsOpenTheirScreensAndBackReturns() {
        // items and screens are matched by index.
        int[] items = {R.id.itemEditProfile, R.id.itemLanguage, R.id.itemSettings};
        Class<?>[] screens = {EditProfileFragment.class, LanguageFragment.class, SettingsFragment.class};
        tab(R.id.nav_profile);
        for (int i = 0; i < items.length; i++) {
            click(items[i]);
            idle(1000);
            assertEquals(screens[i], screen().getClass());
            // Back is expected to return to the profile after each menu screen.
            activity.onBackPressed();
            idle(1000);
            assertTrue(screen() instanceof ProfileFragment);
        }
    }

    @Test
    public void languageTapStoresCodeAndMovesTheCheck() {
        tab(R.id.nav_profile);
        click(R.id.itemLanguage);
        idle(1000);
        // de starts out checked here.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_de).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.check_es).getVisibility());

        click(R.id.lang_es);
        // The code is readable right after the click, with no idle in between.
        assertEquals("es", prefs().getString("selected_language", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_es).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.check_de).getVisibility());

        click(R.id.btnBack);
        idle(1000);
        assertTrue(screen() instanceof ProfileFragment);
    }

    @Test
    public void planCardsStoreTheChosenPlan() {
        tab(R.id.nav_profile);
        click(R.id.btnPro);
        idle(1000);
        MaterialCardView free = activity.findViewById(R.id.cardFree);
        MaterialCardView pro = activity.findViewById(R.id.cardPro);
        // A stroke width of 4 marks the chosen plan and 2 marks the other; free starts out chosen.
        assertEquals(4, free.getStrokeWidth());
        assertEquals(2, pro.getStrokeWidth());

        pro.performClick();
        assertTrue(prefs().getBoolean("pro_upgrade_mode", false));
        assertEquals(4, pro.getStrokeWidth());
        assertEquals(2, free.getStrokeWidth());

        click(R.id.btnFreeActive);
        // The default of true here proves that false was actually stored, rather than the value
        // simply being missing.
        assertFalse(prefs().getBoolean("pro_upgrade_mode", true));
        assertEquals(4, free.getStrokeWidth());
    }
}
