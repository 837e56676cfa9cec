/*
 * Looks up VideoActivity's video view, banner and download button by id when bound, casting each
 * to its field type, and sets all three fields back to null on unbind.
 */
package best.videos.acapella;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

public class VideoActivity$$ViewBinder<T extends best.videos.acapella.VideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.videoView, "field 'mVideoView'");
    target.mVideoView = (VideoView) finder.castView(view, R.id.videoView, "field 'mVideoView'");
    view = (View) finder.findRequiredView(source, R.id.adView2, "field 'banner'");
    target.banner = (AdView) finder.castView(view, R.id.adView2, "field 'banner'");
    // findRequiredView fails with the quoted field name if this id is absent, so the layout must
    // contain all three views or binding stops here.
    view = (View) finder.findRequiredView(source, R.id.download_video_button, "field 'downloadButton'");
    target.downloadButton = (AppCompatButton) finder.castView(view, R.id.download_video_button, "field 'downloadButton'");
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.banner = null;
    target.downloadButton = null;
  }
}
