/*
 * Binds the views of one StatusAdapter.MyViewHolder row: the constructor finds each view by id,
 * checks its type and stores it in the holder's field, failing if a view is missing; unbind nulls
 * those fields and drops the stored holder.
 */
package brabelix.statussaver.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import brabelix.statussaver.R;
import brabelix.statussaver.Utils.SquareImage;

public class StatusAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private StatusAdapter.MyViewHolder holder;

  public StatusAdapter$MyViewHolder_ViewBinding(StatusAdapter.MyViewHolder target, View view) {
    this.holder = target;

    // The quoted field name is used only in the error message when the id is absent or holds a
    // view of another type.
    target.mSquareImage = Utils.findRequiredViewAsType(view, R.id.item_photo, "field 'mSquareImage'", SquareImage.class);
    target.shareImageView = Utils.findRequiredViewAsType(view, R.id.share_image_view, "field 'shareImageView'", ImageView.class);
    target.deleteImageView = Utils.findRequiredViewAsType(view, R.id.delete_image_view, "field 'deleteImageView'", ImageView.class);
    target.play_image_view = Utils.findRequiredViewAsType(view, R.id.play_image_view, "field 'play_image_view'", ImageView.class);
    target.BottomLayout = Utils.findRequiredViewAsType(view, R.id.bottomView, "field 'BottomLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StatusAdapter.MyViewHolder target = holder;
    // A second unbind finds holder already null and throws, so the bindings are released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.mSquareImage = null;
    target.shareImageView = null;
    target.deleteImageView = null;
    target.play_image_view = null;
    target.BottomLayout = null;
  }
}
