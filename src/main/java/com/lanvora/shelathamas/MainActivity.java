/*
 * Plays a fixed catalogue of bundled audio tracks shown in a list, with play/pause, next,
 * previous, shuffle and send-to-background controls, plus banner and interstitial ads.
 * FillShelaData builds four parallel arrays indexed alike: title, performer, duration label and
 * raw resource. The adapter shows the first three, and myMusic feeds the single shared
 * MediaPlayer. Every track change goes through playMyMusic, which rebuilds the player and updates
 * myPlace, myIndexOnComplete and playPause. It also starts a 100 ms Handler loop that refreshes
 * the elapsed time and attaches a completion handler that chains to the next track. A call-state
 * listener is registered in onCreate to pause playback during calls and is unregistered in
 * onDestroy.
 */
package com.lanvora.shelathamas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    CustomList adapter;
    private MediaPlayer mediaPlayer;
    private Button previousM, nextM, playM, btnShuffle,btnBackground;
    private TextView tx1, tx2, textshelaname;
    /**
     * Parallel arrays filled by FillShelaData, each with 46 entries, where index i in every array,
     * and in myMusic, describes the same track.
     */
    public String[] ShelaName, ShelaBy, ShelaTime;
    /**
     * Static, so its value lasts across instances of this activity within the process; playMyMusic
     * sets it to 1 the first time it builds a new player.
     */
    public static int oneTimeOnly = 0;
    ListView list1;
    /**
     * Raw audio resource IDs in the same order as ShelaName, so a list position passes straight to
     * MediaPlayer.create.
     */
    int myMusic[];
    InterstitialAd mInterstitialAd;
    AdRequest adRequest, banneradRequest;
    /**
     * Toggled by the shuffle button. Only the completion handler reads it, so next and previous
     * always step in list order.
     */
    Boolean shuffleValue = false;
    /**
     * Random permutation of 0..myMusic.length-1, rebuilt each time shuffle is switched on;
     * shuffleindex is the next position to read and wraps by modulo.
     */
    List<Integer> listshuffle;
    int shuffleindex = 0;
    /**
     * One counter shared by list taps and the next/previous buttons, starting at 1 and increasing
     * on every press, so each control's modulo test depends on presses of the others as well.
     */
    int adsnext = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        playM = (Button) findViewById(R.id.btnPlay);

        nextM = (Button) findViewById(R.id.btnNext5);
        previousM = (Button) findViewById(R.id.btnBackword);
        btnShuffle = (Button) findViewById(R.id.btnshuffle);
        btnBackground=(Button) findViewById(R.id.btnbackground);


        tx1 = (TextView) findViewById(R.id.textView2);
        tx2 = (TextView) findViewById(R.id.textView3);
        textshelaname = (TextView) findViewById(R.id.textshelaname);

        // Must run before the next line, because myMusic is still null until it is filled.
        FillShelaData();
        // Builds an unstarted player for track 0 so the first playMyMusic call has a player to
        // stop and release.
        mediaPlayer = MediaPlayer.create(this, myMusic[myPlace]);

        // Banner Add

        banneradRequest = new AdRequest.Builder()
                .build();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(banneradRequest);

        //In-Stitial Add
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // After an interstitial closes, a new one is requested so it can load before the next
        // display attempt.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        adapter = new
                CustomList(MainActivity.this, ShelaName, ShelaBy, ShelaTime);
        list1 = (ListView) findViewById(android.R.id.list);
        list1.setAdapter(adapter);


        TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            // The listener pauses playback on a ringing or off-hook call; onDestroy unregisters
            // it.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                playMyMusic(position, true);
                myIndexOnComplete = position;
                // With adsnext starting at 1 and no button presses, the eighth tap finds adsnext
                // at 8 and tries to show an interstitial, then counting continues at 9.
                if (adsnext % 8 == 0) {
                    displayInterstitial();
                    adsnext++;
                } else {
                    adsnext++;
                }
            }
        });

        playM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playPause is 0 while paused or before anything plays and 1 while playing. A
                // paused track resumes at its current position because newTrack is false and the
                // index is no longer -1.
                if (playPause == 0) {
                    // myIndexOnComplete is -1 until a track has been chosen. playMyMusic then starts
                    // track 0.
                    playMyMusic(myIndexOnComplete, false);
                } else if (playPause == 1) {
                    stopMyMusic();
                }
            }
        });

        nextM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextTrack();
                // From adsnext 1 with no list taps, presses one to four raise it to 5, so the
                // fifth press tries to show an ad.
                if (adsnext % 5 == 0) {
                    displayInterstitial();
                    adsnext++;
                } else {
                    adsnext++;

                }


            }
        });

        previousM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                previousTrack();
                if (adsnext % 5 == 0) {
                    displayInterstitial();
                    adsnext++;
                } else {
                    adsnext++;
                }
            }
        });



        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each switch-on builds and shuffles a fresh index list. Switching off only clears
                // the flag and changes the icon.
                if (!shuffleValue) {
                    shuffleValue = true;
                    btnShuffle.setBackgroundResource(R.drawable.ic_shuffle);
                    listshuffle = new ArrayList<Integer>();
                    for (int in = 0; in < myMusic.length; in++) {
                        listshuffle.add(in);
                    }
                    Collections.shuffle(listshuffle);
                } else {
                    shuffleValue = false;
                    btnShuffle.setBackgroundResource(R.drawable.ic_repeat);
                }
            }
        });


        btnBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the task to the background without finishing it; the player is not stopped
                // there, so audio keeps playing.
                moveTaskToBack(true);

            }
        });

    }

    /**
     * Entries must stay in the same order across all four arrays, since a single index reads every
     * array.
     */
    private void FillShelaData() {
        ShelaName = new String[]{"اتكلنا على الله", "الا السعودية", "الكبريت",
                "النايفه", "ان الحوادث", "انساه ساعه واذكره وارجع انساه",
                "اول استبداي", "تسقى علينا يا زمان الطفوله", "تسليم يامي وشهراني",
                "جرح العيون", "حالتي حالة مريض ", "حبيبي لا تواسيني", "دق الخشوم", "ربنا يا عظيم الشان",
                "رحمن يا رحمن", "رفيق الدرب", "سجه مع الهاجوس", "سريني",
                "سيف النصر", "شب عرق البرق في كبد السماء", "صاحبي", "صقر العروبة", "صقور الجو",
                "عاشقين التمشيه بأرض براري", "عالي كالسماء عالي", "عشيق الجزيله", "على ذكرى السنين",
                "على شحم", "لا خلا ولا عدم", "لا واهني بعض الاوادم", "ماجورين ", "مرحبا بالرساله عد وبل الخيال",
                "نبض روحي", "نساك موتك ليه تنساني", "واكبدي", "يا باقي الجنه صلاتك", "يا حظ", "يا سامع الشكوى",
                "يا صاح", "يا صاحبي لا تحسب الكبر والزود ", "يا صعب والله ما تحصل لك بهالدنيا صديق", "يا طرف ما تمرح الليل ",
                "يا وطن حبي لارضك ما يشيب", "يجيب السفر طاريك", "يقولون الهوى ظالم ", "يوم الخميس اللي مضى رحت مطعون"};

        ShelaBy = new String[]{"صالح اليامي", "صالح اليامي", "صالح اليامي",
                "صالح اليامي", "صالح اليامي", "صالح اليامي",
                "صالح اليامي", "صالح اليامي", "صالح اليامي",
                "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي",
                "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي",
                "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي",
                "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي",
                "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي",
                "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي",
                "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي", "صالح اليامي",
                "صالح اليامي", "صالح اليامي"};
        ShelaTime = new String[]{"5:19", "2:29", "2:19", "8:12", "2:26", "6:56", "6:27", "4:34", "6:51",
                "4:12", "5:28", "4:40", "4:25", "5:47", "4:33", "4:26", "4:22", "5:28",
                "5:29", "3:43", "5:36", "4:59", "4:32", "4:12", "5:04", "5:19", "4:55",
                "6:21", "5:02", "3:28", "4:17", "3:11", "5:16", "6:06", "3:23", "4:29",
                "4:33", "2:25", "6:11", "5:08", "5:29", "2:38", "3:11", "4:50", "5:01",
                "3:49"};
        myMusic = new int[]{R.raw.shylt_atklna_ala_allh, R.raw.shylt_ala_alsawdyh, R.raw.shylt_alkbryt,
                R.raw.shylt_alnayfh, R.raw.shylt_an_al7wadth, R.raw.ansahsaah, R.raw.shylt_awl_astbday, R.raw.tsqaalinayazmn
                , R.raw.shylt_tslym_yamy_w_shhrany, R.raw.shylt_gr7_alaywn, R.raw.halatihalah,
                R.raw.shylt_7byby_latwasyny, R.raw.shylt_dk_alkshwm, R.raw.rabnayaathimalshn, R.raw.rahmanyarhman,
                R.raw.shylt_rfyk_aldrb, R.raw.shylt_sgh_ma_alhagws_337, R.raw.shylt_sryny, R.raw.shylt_syf_alnsr,
                R.raw.shpirq, R.raw.shylt_sa7by, R.raw.saqralorobah, R.raw.shylt_skwr_algw, R.raw.ashqinaltamshia,
                R.raw.alifialsama, R.raw.shylt_ashyk_algzylh, R.raw.alathkralsnin, R.raw.shylt_ala_sh7m,
                R.raw.shylt_lakla_wlaadm, R.raw.lawahni, R.raw.shylt_magwryn, R.raw.marhaba, R.raw.shylt_nb5_rw7y,
                R.raw.nasakmotk, R.raw.shylt_wakbdy, R.raw.yabaqialjana, R.raw.shylt_ya7d, R.raw.yasamiaalshakoa,
                R.raw.shylt_yasa7, R.raw.yasahibilathsab, R.raw.saabwala, R.raw.yataraf, R.raw.yawatan,
                R.raw.shylt_ygyb_alsfr_6aryk, R.raw.yqolonalthalim, R.raw.yomalkhamis};
    }

    public void displayInterstitial() {
        // When no ad has loaded yet, nothing happens and the chance is not queued.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

        }
    }


    /**
     * Index of the track that plays, which the completion handler advances from. It is -1 until
     * a track is first played.
     */
    int myIndexOnComplete = -1;
    /**
     * Index of the track that plays, used by the next/back buttons and by onResume to scroll the
     * list.
     */
    int myPlace = 0;
    /**
     * 1 while playing, 0 while paused or before the first play; the play button reads it to choose
     * between pausing and resuming.
     */
    int playPause = 0;

    /**
     * With newTrack true, or musicId -1, the current player is stopped and released, and a new one
     * is built for musicId. Otherwise the existing player simply resumes. Once -1 is mapped to
     * track 0, myPlace and myIndexOnComplete both take the track that plays.
     */
    public void playMyMusic(int musicId, Boolean newTrack) {
        // When newTrack is false and musicId is a real index, the whole block is skipped and only
        // the resume steps at the end run.
        if (newTrack || musicId == -1) {
            // The old player is released before the field gets a new one, so the old instance is
            // never used again.
            mediaPlayer.stop();
            mediaPlayer.release();
            if (musicId == -1) {
                musicId = 0;
                myIndexOnComplete = 0;
            }
            // Both indices now name the track about to play; the completion handler moves on from
            // myIndexOnComplete.
            myPlace = myIndexOnComplete = musicId;
            mediaPlayer = MediaPlayer.create(MainActivity.this, myMusic[musicId]);
            textshelaname.setText(ShelaName[musicId]);
            mediaPlayer.start();
            playPause = 1;
            // Duration and position come in milliseconds; finalTime sets the total label once, and
            // startTime is refreshed by UpdateSongTime.
            finalTime = mediaPlayer.getDuration();
            startTime = mediaPlayer.getCurrentPosition();
            if (oneTimeOnly == 0) {
                oneTimeOnly = 1;
            }
            // Shows whole minutes, then the leftover seconds. For example, 319000 ms gives 5
            // minutes and 319 - 300 = 19 seconds, so "5:19 ". The seconds are zero-padded, so
            // 65000 ms shows "1:05 ".
            tx2.setText(String.format("%d:%02d ", TimeUnit.MILLISECONDS.toMinutes((long) finalTime), TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
            tx1.setText(String.format("%d:%02d ", TimeUnit.MILLISECONDS.toMinutes((long) startTime), TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
            // Starts the elapsed-time refresh loop, which posts itself again every 100 ms.
            myHandler.postDelayed(UpdateSongTime, 100);
            playM.setBackgroundResource(R.drawable.ic_pause);
            playM.setTextColor(Color.WHITE);
            // Each new player gets its own completion handler, so auto-advance continues for as
            // long as tracks keep finishing.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the next track follows in list order, and after the last track
                    // it wraps to index 0. In shuffle mode the next index comes from listshuffle
                    // at shuffleindex instead.
                    if (myIndexOnComplete < ShelaName.length - 1) {
                        // playMyMusic then overwrites myIndexOnComplete with the track it starts,
                        // so in shuffle mode this increment is replaced by the shuffled index.
                        myIndexOnComplete++;
                        if (shuffleValue) {
                            playMyMusic(listshuffle.get(shuffleindex), true);
                            // Scrolls the list to the track that just started so it stays visible.
                            list1.smoothScrollToPosition(listshuffle.get(shuffleindex));
                            // wrap around once the shuffled list is exhausted
                            shuffleindex = (shuffleindex + 1) % listshuffle.size();
                        } else {
                            playMyMusic(myIndexOnComplete, true);
                        }
                    } else {
                        if (shuffleValue) {
                            playMyMusic(listshuffle.get(shuffleindex), true);
                            list1.smoothScrollToPosition(listshuffle.get(shuffleindex));
                            shuffleindex = (shuffleindex + 1) % listshuffle.size();
                        } else {
                            myIndexOnComplete=0;
                            playMyMusic(myIndexOnComplete, true);
                        }


                    }
                    // Tries an interstitial after every finished track. The new listener then
                    // replaces the onAdClosed one from onCreate, so any later ad is shown as soon
                    // as it loads.
                    displayInterstitial();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            displayInterstitial();
                        }
                    });
                }
            });
        }
        // Shared tail for both paths. For a new track the player is already started, and calling
        // start again keeps it playing.
        playM.setBackgroundResource(R.drawable.ic_pause);
        playM.setTextColor(Color.WHITE);
        mediaPlayer.start();
        playPause = 1;
    }

    public void stopMyMusic() {
        // pause keeps the playback position, so a later playMyMusic with newTrack false resumes
        // from the same point.
        mediaPlayer.pause();
        playM.setBackgroundResource(R.drawable.ic_play);
        playM.setTextColor(Color.BLACK);
        playPause = 0;
    }

    public void nextTrack() {
        // Wraps forward: with 46 tracks, moving on from index 45 gives 46, which is out of range
        // and resets to 0.
        myPlace++;
        if (myPlace > myMusic.length - 1) {
            myPlace = 0;
        }
        playMyMusic(myPlace, true);
    }

    public void previousTrack() {
        // Does not wrap backward: from index 0, myPlace becomes -1 and is clamped to 0, so track 0
        // restarts.
        myPlace--;
        if (myPlace > myMusic.length - 1 || myPlace == -1) {
            myPlace = 0;
        }
        playMyMusic(myPlace, true);
    }

    @Override
    public void onBackPressed() {
        // Stops audio, the elapsed-time updates and the player before finishing, so nothing goes
        // on after the screen closes.
        mediaPlayer.stop();
        myHandler.removeCallbacks(UpdateSongTime);
        mediaPlayer.release();
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the about and share items, which are handled here; any other item's
        // result comes from super.
        boolean called = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_about) {
            // Pauses playback before opening the about screen so audio does not keep playing
            // behind it.
            stopMyMusic();
            Intent i = new Intent(MainActivity.this, About.class);
            startActivity(i);
            stopMyMusic();
        } else if (id == R.id.action_share) {
            // The shared text joins a fixed message with this app's own package name, so the link
            // matches whichever build is running.
            String jtext = "جميع شيلات صالح اليامي بدون انترنت \n https://play.google.com/store/apps/details?id=" + this.getPackageName();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, jtext);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else {
            // This item opens the store page and then still passes to super, whose result is
            // returned.
            if (id == R.id.action_hamas) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.chantsapp")));
            }
            called = super.onOptionsItemSelected(item);
        }
        return called;
    }

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both pause playback; idle does nothing, so playback stays
            // paused after the call until the user resumes it.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //Incoming call: Pause music
                stopMyMusic();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //Not in call: nothing to do

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //A call is dialing, active or on hold
                stopMyMusic();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the current track back into view whenever the screen returns to the foreground.
        list1.smoothScrollToPosition(myPlace);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops listening for calls, which onCreate started.
        TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }


    /**
     * Created while the activity is being constructed on the main thread, so its callbacks run
     * there and can update the views.
     */
    private Handler myHandler = new Handler();
    /**
     * Millisecond values held as doubles and cast to long for formatting.
     */
    private double startTime = 0;
    private double finalTime = 0;

    /**
     * Re-posts itself every 100 ms and is removed only in onBackPressed.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            startTime = mediaPlayer.getCurrentPosition();
            // Uses the same minutes and zero-padded seconds format as the labels set in
            // playMyMusic.
            tx1.setText(String.format("%d:%02d ", TimeUnit.MILLISECONDS.toMinutes((long) startTime), TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
            myHandler.postDelayed(this, 100);
        }
    };

    private void requestNewInterstitial() {
        // Builds a new request for each load, so the next interstitial is ready once this one
        // completes.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

}
