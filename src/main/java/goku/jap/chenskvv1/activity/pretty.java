/*
 * Serves as the entry screen: it waits for the subscription flag from Application and then shows
 * either the subscription offer or the loading progress. Loading walks an asset folder into the
 * shared CellModel list and, on runs after the first, restores saved favorite flags. A worker
 * thread then posts ticks to a main-thread Handler for a progress animation of about three seconds
 * before opening the main activity. The offer view loops an intro video, fills price text from the
 * fetched subscription details and launches the billing flow from the start button.
 */
package goku.jap.chenskvv1.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingFlowParams;

import goku.jap.chenskvv1.R;
import goku.jap.chenskvv1.pojomodel.CellModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class pretty extends AppCompatActivity {
    private ProgressBar progressBar;
    /**
     * Percentage shown by the progress bar and label.
     */
    private int count;
    private TextView percents;
    /**
     * Number of ticks the worker thread has sent, capped at 30 by its loop.
     */
    int counter = 0;
    Handler handler;
    Thread thread;
    private SharedPreferences settings;

    SharedPreferences sPref;

    final String FIRST_START = "first";

    Boolean firstStart = true;

    List<CellModel> listImagesName = new ArrayList<>();

    private int lastId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // LiveData hands a new observer the current value if one is set, so a flag published
        // before this activity started still picks a branch, and each later change picks one
        // again.
        Application.mutableLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showContent();
                } else {
                    showOffer();
                }
            }
        });
    }

    private void showOffer() {
        ((ConstraintLayout) findViewById(R.id.constAbove)).setVisibility(View.VISIBLE);
        final VideoView videoView = findViewById(R.id.kyoto);
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alintro));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
        // Restarting on completion makes the video loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });

        TextView txt = findViewById(R.id.text);
        TextView txt2 = findViewById(R.id.text1);

        // Without skuDetails the layout's own text stays in place; with them, the price is
        // inserted three times.
        if (Application.skuDetails != null) {
            txt2.setText(getString(R.string.f1) + " " + Application.skuDetails.getPrice());
            txt.setText(getString(R.string.f2) + " " + Application.skuDetails.getPrice() + " " +
                    getString(R.string.s1) + " " + Application.skuDetails.getPrice() + " " + getString(R.string.s2));

        }
        // The span starts where the link text is found in the label and runs 89 characters;
        // LinkMovementMethod is what lets the span receive taps.
        Spannable s = new SpannableString(txt.getText().toString());

        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US")));
            }
        }, txt.getText().toString().indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US"), txt.getText().toString().indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US") + 89, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txt.setMovementMethod(new LinkMovementMethod());
        txt.setText(s);
    }

    public void onTClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/document/terms")));
    }

    public void onPClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/document/privacy")));
    }

    /**
     * Requires skuDetails from the async query; the purchase result goes to Application's purchase
     * listener, not to this activity.
     */
    public void onStartClick(View view) {
        if (Application.skuDetails != null) {
            Application.billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(Application.skuDetails).build());
        } else {
            Toast.makeText(this, getString(R.string.sgjhkrsfe), Toast.LENGTH_SHORT).show();
        }
    }

    private void showContent() {
        ((ConstraintLayout) findViewById(R.id.constAbove)).setVisibility(View.INVISIBLE);
        progressBar = findViewById(R.id.progressBar);
        percents = findViewById(R.id.tv_proc);
        count = 0;

        // The first-run marker is kept in this activity's own preferences, apart from the "MYPREF"
        // file that holds favorites.
        sPref = getPreferences(MODE_PRIVATE);
        String str = sPref.getString(FIRST_START, "");
        // On the first run the list is built, the marker is written with commit, which is
        // synchronous, and no favorites are restored because none were saved yet.
        if (str.isEmpty()) {
            fillData();
            SharedPreferences.Editor editor = sPref.edit();
            editor.putString(FIRST_START, FIRST_START);
            editor.commit();
            firstStart = false;
        } else {
            firstStart = false;
            fillData();

            getFavorites();
        }

        // Created on the main thread, so handleMessage runs there and may touch views. Each tick
        // shows count and then adds 4, capped at 100: tick 1 sets the bar to 0 and the label to
        // 4%, tick 25 sets the label to 100%, and tick 26 brings the bar to 100.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressBar.setProgress(count);
                count += 4;
                if (count > 100) {
                    count = 100;
                }

                percents.setText(count + "%");

            }
        };
        startTimer();
    }


    public class NewThread extends Thread {
        @Override
        public void run() {

            // 30 ticks 100 ms apart take about 3 seconds; if the activity is destroyed the loop
            // stops early and startApp is skipped.
            while (counter < 30 && !isDestroyed()) {
                handler.sendEmptyMessage(0);
                delay(100);
                counter++;

            }
            if (!isDestroyed()) startApp();
        }

        /**
         * An interrupt is only logged, and the loop goes on.
         */
        private void delay(int i) {
            try {
                Thread.sleep(i);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void startTimer() {
        thread = new NewThread();

        thread.start();
    }


    /**
     * Called from the worker thread; this activity is finished before the main activity is
     * started.
     */
    private void startApp() {
        finish();
        startActivity(new Intent(this, foyer.class));

    }


    /**
     * Depth-first walk: each entry whose name lacks either excluded substring gets the next id, is
     * added, and is then listed in turn. For a folder holding a and b, where a contains c, the ids
     * are a=1, c=2, b=3.
     */
    void displayFiles(AssetManager mgr, String path) {


        try {
            String list[] = mgr.list(path);
            if (list != null)
                for (int i = 0; i < list.length; ++i) {

                    if (!(list[i].contains("android-logo") || list[i].contains("clock"))) {
                        lastId = lastId + 1;

                        CellModel l = new CellModel(lastId, list[i], list[i], 0);
                        listImagesName.add(l);
                        displayFiles(mgr, path + "/" + list[i]);
                    }


                }
        } catch (IOException e) {
            // A listing failure is logged and that branch is skipped; entries already added stay
            // in the list.
            Log.e("List error:", "can't list" + path);

        }

    }


    private void fillData() {

        // A new list is made on each call, but lastId is not reset, so a second call on the same
        // instance continues the numbering.
        listImagesName = new ArrayList<>();
        displayFiles(getAssets(), "mommy");

        Application.setList(listImagesName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Reads flags by index with a default of false, using the keys the main activity writes; items
     * past the saved count stay unmarked.
     */
    private void getFavorites() {
        List<CellModel> data = Application.getList();
        settings = getSharedPreferences("MYPREF", MODE_PRIVATE);

        for (int i = 0; i < data.size(); i++) {
            data.get(i).setFavorite(settings.getBoolean("MyArray" + i, false));
        }
        Application.setList(data);

    }


}
