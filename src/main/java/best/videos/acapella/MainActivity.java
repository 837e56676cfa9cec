/*
 * Shows a scrolling list of videos fetched from the Facebook Graph API for two fixed ids, with
 * each row showing a thumbnail and a download button; the screen also loads a banner ad and sends
 * an analytics screen hit on every resume. onCreate binds the views, starts the asynchronous
 * request and attaches the adapter. The response callback fills the shared mVideos list through
 * parseJSONResponse and tells the adapter to redraw. Tapping a thumbnail opens VideoActivity with
 * that video's source URL, and tapping download opens a dialog that queues the file with the
 * system DownloadManager.
 */
package best.videos.acapella;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * These fields have no access modifier so the generated binder in this package can assign them
     * during ButterKnife.bind.
     */
    @Bind(R.id.videoList) ListView mVideoList;
    @Bind(R.id.adView) AdView banner;
    /**
     * The Graph callback appends to this list and the adapter reads it. It is never cleared, so it
     * holds the videos of both ids in parse order.
     */
    ArrayList<Video> mVideos;
    MyAdapter mAdapter;

    /**
     * Assigned at the end of onCreate. onResume relies on the lifecycle running onCreate first.
     */
    private Tracker mTracker;

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("acapella_main_screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        mVideos = new ArrayList<>();
        //Fields to get
        Bundle parameters = new Bundle();
        // Requests exactly the four keys parseJSONResponse reads. If a video lacks any of them,
        // parsing stops for that id.
        parameters.putString("fields", "description,source,picture,created_time");
        // With several ids the response is one object keyed by each id, so parsing runs once per
        // id below.
        parameters.putString("ids","481377645368029,1648349558711540");
        parameters.putString("limit", "100");

        //Initialize Facebook App
        FacebookSdk.sdkInitialize(this);

        AccessToken accessToken = new AccessToken("YOUR_APP_ID|YOUR_APP_SECRET","YOUR_APP_ID","YOUR_USER_ID",null,null,null,null,null);

        /* make the API call */
        new GraphRequest(
                accessToken,
                "/videos/uploaded",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Log.d("FbResponse",response.toString());
                        // Parsed in this order, so every video of the first id comes before those
                        // of the second in the list.
                        parseJSONResponse(response,"481377645368029");
                        parseJSONResponse(response,"1648349558711540");
                        // Needed because the adapter reads mVideos directly; without this call the
                        // list would keep showing its old contents.
                        mAdapter.notifyDataSetChanged();
                        Log.d("VideoSize",""+mVideos.size());
                    }
                }
        ).executeAsync();

        mAdapter = new MyAdapter();
        mVideoList.setAdapter(mAdapter);

        AdRequest banner_request = new AdRequest.Builder()
                .addTestDevice("9641104A2D5F302BA120C29F816CCED8")
                .build();

        banner.loadAd(banner_request);

        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
    }

    /**
     * Reads response[id].data and turns each element into a Video appended to mVideos. A null body
     * returns at once. A missing id, a missing data array or any missing field throws
     * JSONException, which is only printed, and videos already added stay in the list. For
     * example, if the third element lacks "description", the first two are kept, the rest of that
     * id is skipped, and the other id is still parsed by its own call.
     */
    private void parseJSONResponse(GraphResponse response,String id) {
        try {
            JSONObject responseObject = response.getJSONObject();
            // No body when the request failed
            if (responseObject == null) {
                return;
            }
            JSONArray videoArray = responseObject.getJSONObject(id).getJSONArray("data");
            Log.d("ArraySize",""+videoArray.length());
            for (int i=0;i<videoArray.length();i++){
                Video video = new Video();
                video.setCreated_time(videoArray.getJSONObject(i).getString("created_time"));
                video.setDescription(videoArray.getJSONObject(i).getString("description"));
                video.setPicture(videoArray.getJSONObject(i).getString("picture"));
                video.setSource(videoArray.getJSONObject(i).getString("source"));
                mVideos.add(video);
                Log.d("iterator",""+i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reads mVideos live, so the row count follows whatever the callback has appended; the
     * position doubles as the item id.
     */
    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mVideos.size();
        }

        @Override
        public Object getItem(int i) {
            return mVideos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is passed in, and its child views are
            // cached in a ViewHolder tag so that reuse skips findViewById.
            if (view == null){
                view = getLayoutInflater().inflate(R.layout.video_item, null);
                holder = new ViewHolder();
                holder.description = (TextView) view.findViewById(R.id.descriptionText);
                holder.picture = (ImageView) view.findViewById(R.id.videoThumbnail);
                holder.downloadButton = (AppCompatButton) view.findViewById(R.id.downloadButton);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            holder.description.setText(mVideos.get(i).getDescription());
            Picasso.with(MainActivity.this).load(mVideos.get(i).getPicture()).into(holder.picture);
            // The click handler reads the position from this tag. Tapping row 4 parses "4" and
            // opens mVideos.get(4).
            holder.picture.setTag(i);
            // holder is reassigned above, so it is not effectively final and the anonymous
            // listeners cannot capture it; this final copy can be captured.
            final ViewHolder capturedHolder = holder;
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("VideoClicked",""+capturedHolder.picture.getTag());
                    Intent intent = new Intent(MainActivity.this,VideoActivity.class);
                    intent.putExtra("url",mVideos.get(Integer.parseInt(capturedHolder.picture.getTag().toString())).getSource());
                    startActivity(intent);
                }
            });
            // The download listener reads the URL back from this tag, so it matches the row's
            // current item after recycling.
            holder.downloadButton.setTag(mVideos.get(i).getSource());
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadVideo(capturedHolder.downloadButton.getTag().toString());
                }
            });
            return view;
        }

    }

    public static class ViewHolder{
        TextView description;
        ImageView picture;
        AppCompatButton downloadButton;
    }

    /**
     * Opens a dialog that asks for a file name. An empty name only shows a toast and leaves the
     * dialog open. Otherwise the URL is queued with DownloadManager and saved in the public Movies
     * folder as the name plus ".mp4", so "song" becomes Movies/song.mp4. The download may use
     * Wi-Fi or mobile data but not roaming. After queuing, the field is cleared and the dialog
     * closes; Cancel only closes the dialog.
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
                    Toast.makeText(MainActivity.this,R.string.writeFileName,Toast.LENGTH_SHORT).show();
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
