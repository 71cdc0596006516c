package com.lanvora.shelathamas;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric, Android's host here, builds MainActivity and this prints what its
 * screen holds. Kept out of the plain test run; run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void showMainScreen() {
        // The player stand-in plays each placeholder clip as 65 seconds long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            View row = activity.adapter.getView(i, null, activity.list1);
            System.out.println((i + 1) + ". " + text(row, R.id.txt_hala) + " | "
                    + text(row, R.id.txtShelaBy) + " | " + text(row, R.id.text_time));
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("[" + text(screen, R.id.btnBackword) + "] [" + text(screen, R.id.btnPlay)
                + "] [" + text(screen, R.id.btnNext5) + "] [" + text(screen, R.id.btnshuffle)
                + "] [" + text(screen, R.id.btnbackground) + "] " + text(screen, R.id.textshelaname)
                + " " + text(screen, R.id.textView2) + "/" + text(screen, R.id.textView3));
    }

    private static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }
}
