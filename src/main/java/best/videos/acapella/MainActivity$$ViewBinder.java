/*
 * Copies the two views MainActivity needs from the inflated layout into its fields when bound, and
 * sets both fields back to null on unbind so the activity stops holding those views.
 */
package best.videos.acapella;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

public class MainActivity$$ViewBinder<T extends best.videos.acapella.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when this id is missing or the view has
    // another type.
    view = (View) finder.findRequiredView(source, R.id.videoList, "field 'mVideoList'");
    target.mVideoList = (ListView) finder.castView(view, R.id.videoList, "field 'mVideoList'");
    view = (View) finder.findRequiredView(source, R.id.adView, "field 'banner'");
    target.banner = (AdView) finder.castView(view, R.id.adView, "field 'banner'");
  }

  @Override public void unbind(T target) {
    target.mVideoList = null;
    target.banner = null;
  }
}
