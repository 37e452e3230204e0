/*
 * Feeds cover candidates to a list view. The count and the items come from the activity's
 * edit-cover presenter. Each row is inflated once and reused through a ViewHolder kept in its tag.
 * The presenter loads each row's image and decides whether the row's check mark shows.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoImage;

class EditCoverAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    final EditCoverActivity activity;

    public EditCoverAdapter(EditCoverActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // getCount and getItem both read the presenter on every call, so a position indexes
        // straight into getCoverList().
        return activity.mEditCoverPresenter.getCoverCount();
    }

    @Override
    public VideoImage getItem(int position) {
        return activity.mEditCoverPresenter.getCoverList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its two ImageViews looked up only when no recycled view is given.
        // Otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_edit_cover_image_item, null);
            holder = new ViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.edit_cover_image);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.edit_cover_image_checked_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoImage editimage = getItem(position);
        if (editimage != null) {
            activity.mEditCoverPresenter.loadImageItem(holder.image, editimage);
            // Only the item for which isCurrentCover is true shows the check icon. Every other
            // item sets it to GONE, so a recycled row does not keep an old mark.
            holder.checkedIcon.setVisibility(activity.mEditCoverPresenter.isCurrentCover(editimage) ? View.VISIBLE :
                    View.GONE);
        }

        return convertView;
    }
}
