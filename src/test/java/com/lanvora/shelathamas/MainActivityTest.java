/*
 * Drives MainActivity under Robolectric to check the chant player's visible behaviour: list taps,
 * the play, next, previous, shuffle and background buttons, the menu, phone-call handling, back
 * and resume. Each test builds a fresh activity in setUp, acts through clicks, item taps or looper
 * time, and then reads the private player, view texts, background drawables and "Ads" log lines.
 * Time moves only when idleFor advances the main looper, so progress updates and end-of-chant
 * handling run only there.
 */
package com.lanvora.shelathamas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Every media source reports a length of 65000 ms and no preparation delay. This is set
        // before the activity is built so that the first player already uses it; 65000 ms is the
        // "1:05 " shown as the total time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private MediaPlayer player() {
        // Reads the private field on each call, so it returns whichever player is current,
        // including a new one after a track change.
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int background(int id) {
        // Returns the drawable resource the background was created from, so icons can be compared
        // by id.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void tap(int position) {
        // Passes no row view and uses the position as the row id.
        activity.list1.performItemClick(null, position, position);
    }

    private void assertTrack(int index) {
        // The expected source is the android.resource URI built from the app package and the
        // track's myMusic entry.
        assertEquals(DataSource.toDataSource("android.resource://com.lanvora.shelathamas/" + activity.myMusic[index]),
                shadowOf(player()).getDataSource());
    }

    private void assertPlays(int index) {
        assertTrack(index);
        assertTrue(player().isPlaying());
        assertEquals(activity.ShelaName[index], text(R.id.textshelaname));
    }

    private long adLogs(String message) {
        // Counts only messages on the "Ads" tag that match exactly, so repeated shows or requests
        // add up.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals(message)).count();
    }

    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void opensWithToolbarAllChantsAndAds() {
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(R.mipmap.ic_launcher, shadowOf(toolbar.getLogo()).getCreatedFromResId());
        // 46 chants, so the last row is position 45.
        assertEquals(46, activity.list1.getAdapter().getCount());
        View row = activity.adapter.getView(45, null, activity.list1);
        assertEquals("يوم الخميس اللي مضى رحت مطعون", ((TextView) row.findViewById(R.id.txt_hala)).getText());
        assertEquals("صالح اليامي", ((TextView) row.findViewById(R.id.txtShelaBy)).getText());
        assertEquals("3:49", ((TextView) row.findViewById(R.id.text_time)).getText());
        // At startup one banner is requested and the interstitial is already loaded. Track 0 is
        // prepared but not started.
        assertEquals(1, adLogs("banner requested"));
        assertTrue(activity.mInterstitialAd.isLoaded());
        assertTrack(0);
        assertFalse(player().isPlaying());
    }

    @Test
    public void tapPlaysChantWithPaddedTimes() {
        tap(3);
        assertPlays(3);
        // The total and elapsed times carry a trailing space. 65000 ms gives "1:05 ", and seven
        // seconds of looper time move elapsed to "0:07 ".
        assertEquals("1:05 ", text(R.id.textView3));
        assertEquals("0:00 ", text(R.id.textView2));
        assertEquals(R.drawable.ic_pause, background(R.id.btnPlay));
        assertEquals(Color.WHITE, ((Button) activity.findViewById(R.id.btnPlay)).getCurrentTextColor());
        idleFor(7);
        assertEquals("0:07 ", text(R.id.textView2));
    }

    @Test
    public void playPausesAndResumesTheSameChant() {
        click(R.id.btnPlay);
        assertPlays(0);
        MediaPlayer first = player();
        click(R.id.btnPlay);
        assertFalse(first.isPlaying());
        assertEquals(R.drawable.ic_play, background(R.id.btnPlay));
        assertEquals(Color.BLACK, ((Button) activity.findViewById(R.id.btnPlay)).getCurrentTextColor());
        click(R.id.btnPlay);
        // Pausing and resuming keeps the same player object instead of rebuilding it.
        assertSame(first, player());
        assertPlays(0);
    }

    @Test
    public void nextPlaysFollowingChantAndWrapsAfterLast() {
        click(R.id.btnNext5);
        assertPlays(1);
        MediaPlayer first = player();
        click(R.id.btnPlay);
        click(R.id.btnPlay);
        assertSame(first, player());
        assertPlays(1);
        click(R.id.btnNext5);
        // Moving to the next chant releases the old player, which reaches END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        tap(45);
        // Next from the last position, 45, wraps to 0.
        click(R.id.btnNext5);
        assertPlays(0);
    }

    @Test
    public void previousPlaysPrecedingChantAndStaysOnFirst() {
        click(R.id.btnPlay);
        // Previous on position 0 stays on 0, while from 3 it goes to 2.
        click(R.id.btnBackword);
        assertPlays(0);
        tap(3);
        click(R.id.btnBackword);
        assertPlays(2);
    }

    @Test
    public void shuffleTogglesAndPlaysFromShuffledOrder() {
        click(R.id.btnshuffle);
        assertEquals(R.drawable.ic_shuffle, background(R.id.btnshuffle));
        // Switching shuffle on fills listshuffle with 46 distinct entries.
        assertEquals(46, new HashSet<>(activity.listshuffle).size());
        tap(0);
        // Once the 65-second chant ends, the next track comes from listshuffle.get(0).
        idleFor(65);
        assertPlays(activity.listshuffle.get(0));
        click(R.id.btnshuffle);
        assertEquals(R.drawable.ic_repeat, background(R.id.btnshuffle));
    }

    @Test
    public void endOfChantPlaysNextInListOrderAndShowsAd() {
        tap(3);
        click(R.id.btnNext5);
        // Tap 3 and next reach 4; its end after 65 s starts 5 in list order and shows one
        // interstitial.
        idleFor(65);
        assertPlays(5);
        assertEquals(1, adLogs("interstitial shown"));
        tap(45);
        idleFor(65);
        assertPlays(0);
    }

    @Test
    public void interstitialEveryEighthTapAndFifthButtonOnOneCounter() {
        // Taps and button clicks advance one shared count. Taps 1 to 7 show nothing and tap 8
        // shows an ad. The ninth event, a button, shows none and the tenth does.
        for (int i = 0; i < 7; i++) {
            tap(i);
        }
        assertEquals(0, adLogs("interstitial shown"));
        tap(7);
        assertEquals(1, adLogs("interstitial shown"));
        // Two requests: one at startup and one after the eighth tap's ad closes, which leaves an
        // ad loaded again.
        assertEquals(2, adLogs("interstitial requested"));
        assertTrue(activity.mInterstitialAd.isLoaded());
        click(R.id.btnNext5);
        assertEquals(1, adLogs("interstitial shown"));
        click(R.id.btnBackword);
        assertEquals(2, adLogs("interstitial shown"));
    }

    @Test
    public void backgroundButtonKeepsPlaying() {
        tap(2);
        click(R.id.btnbackground);
        // The task moves to the back without finishing, and playback goes on.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        assertPlays(2);
    }

    @Test
    public void aboutPausesAndOpensAboutScreen() {
        tap(2);
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play, background(R.id.btnPlay));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(About.class.getName(), intent.getComponent().getClassName());
        About about = Robolectric.buildActivity(About.class, intent).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of About's content root shows the app name.
        assertEquals(about.getString(R.string.app_name), ((TextView) screen.getChildAt(0)).getText());
    }

    @Test
    public void shareSendsStoreLinkOfThisApp() {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.lanvora.shelathamas"));
    }

    @Test
    public void hamasOpensOtherAppStorePage() {
        shadowOf(activity).clickMenuItem(R.id.action_hamas);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.chantsapp", intent.getDataString());
    }

    @Test
    public void callsPauseAndIdleDoesNotResume() {
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        tap(1);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player().isPlaying());
        // The play click comes during ringing; going off-hook pauses again, and idle never
        // restarts playback.
        click(R.id.btnPlay);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(player().isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play, background(R.id.btnPlay));
    }

    @Test
    public void backStopsPlaybackAndCloses() {
        tap(1);
        activity.onBackPressed();
        // Back releases the player and finishes the activity.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        idleFor(1);
        // After destroy and one second of idle time, nothing is left scheduled on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // A call after destroy leaves the pause icon, so the call handling no longer acts.
        assertEquals(R.drawable.ic_pause, background(R.id.btnPlay));
    }

    @Test
    public void resumeScrollsListToCurrentChant() {
        tap(40);
        // Row 40 starts off screen. After pause, resume and two seconds of idle time, the list has
        // scrolled to show it.
        assertTrue(activity.list1.getLastVisiblePosition() < 40);
        controller.pause().resume();
        idleFor(2);
        assertTrue(activity.list1.getLastVisiblePosition() >= 40);
    }
}
