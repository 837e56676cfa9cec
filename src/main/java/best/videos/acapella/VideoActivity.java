/*
 * Plays one video whose address arrives in the "url" intent extra, shows a banner ad, and lets the
 * user save the same video through a file-name dialog and DownloadManager. onCreate binds the
 * views, starts playback, wires the download button and fetches the analytics tracker that
 * onResume uses for a screen hit. downloadVideo follows the same dialog flow as the one in
 * MainActivity.
 */
package best.videos.acapella;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class VideoActivity extends AppCompatActivity {
    /**
     * Assigned by ButterKnife.bind in onCreate, which must run after setContentView so these ids
     * can be found.
     */
    @Bind(R.id.videoView) VideoView mVideoView;
    @Bind(R.id.adView2) AdView banner;
    @Bind(R.id.download_video_button) AppCompatButton downloadButton;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);
        // Expects the launching activity to put the source URL under "url"; MainActivity does this
        // when a thumbnail is tapped.
        Uri uri = Uri.parse(getIntent().getStringExtra("url"));
        mVideoView.setVideoURI(uri);
        // The media controller is attached only after the player is prepared and reports a video
        // size. A new controller is created and anchored on each size change.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                        //Create media controller
                        MediaController mc = new MediaController(VideoActivity.this);
                        //Set it to videoView from where it will get effects
                        mVideoView.setMediaController(mc);

                        //Set its anchor between video and your bottom
                        mc.setAnchorView(mVideoView);

                    }
                });
            }
        });
        mVideoView.start();

        Log.d("VideoURL",getIntent().getStringExtra("url"));

        AdRequest banner_request = new AdRequest.Builder()
                .addTestDevice("9641104A2D5F302BA120C29F816CCED8")
                .build();

        banner.loadAd(banner_request);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra is read again at click time, so the download uses the same URL that is
                // being played.
                downloadVideo(getIntent().getStringExtra("url"));
            }
        });

        // Assigned last in onCreate. onResume always runs after onCreate, so the tracker is set
        // before its use there.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("acapella_main_screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * An empty name shows a toast and keeps the dialog open. Otherwise the file is queued to the
     * Movies folder as the name plus ".mp4", allowed over Wi-Fi or mobile but not roaming, and
     * then the field is cleared and the dialog closed.
     */
    public void downloadVideo(final String url){
        View myView = getLayoutInflater().inflate(R.layout.download_dialog,null);
        final AlertDialog downloadDialog = new AlertDialog.Builder(this).create();
        downloadDialog.setView(myView);
        downloadDialog.show();
        Button downloadDialogButton = (Button) myView.findViewById(R.id.buttonDownload);
        Button cancelButton = (Button) myView.findViewById(R.id.buttonCancel);
        final EditText fileName = (EditText) myView.findViewById(R.id.fileName);
        downloadDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileName.getText().toString().isEmpty()){
                    Toast.makeText(VideoActivity.this,R.string.writeFileName,Toast.LENGTH_SHORT).show();
                }else{
                    Uri uri = Uri.parse(url);
                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setTitle(fileName.getText().toString());
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.setAllowedOverRoaming(false);
                    request.setDescription(getString(R.string.downloading));
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, fileName.getText().toString()+".mp4");
                    //Required in API >= 11
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    else
                        request.setShowRunningNotification(true);
                    downloadManager.enqueue(request);
                    fileName.setText("");
                    downloadDialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
            }
        });
    }

}
