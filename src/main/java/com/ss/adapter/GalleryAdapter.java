/*
 * Supplies grid cells for a list of albums, each showing the title, the photo count and, as a
 * cover, the first photo loaded through ImageLoader. Rows are reused through a ViewHolder kept in
 * the view's tag.
 */
package com.ss.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.model.AlbumList;
import com.ss.utils.ImageLoader;
import com.ss.utils.SquareImageView;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AlbumList.Album> albums;
    private ImageLoader imageLoader;

    // Constructor
    public GalleryAdapter(Context c, ArrayList<AlbumList.Album> albums) {
        // The context must be an Activity, since it is cast to one for ImageLoader; any other
        // Context throws ClassCastException here.
        mContext = c;
        this.albums = albums;
        imageLoader = new ImageLoader((Activity) c);
    }

    public int getCount() {
        return albums.size();
    }

    /**
     * No item object or id is exposed, so callers read albums by position themselves.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.row_gallery, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivAlbumBg = (SquareImageView) convertView
                    .findViewById(R.id.ivAlbumBg);
            viewHolder.tvAlbumName = (TextView) convertView
                    .findViewById(R.id.tvAlbumName);

            viewHolder.tvAlbumPhotoCount = (TextView) convertView
                    .findViewById(R.id.tvAlbumPhotoCount);

            // The holder keeps the three child lookups, so a recycled row skips findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AlbumList.Album album = albums.get(position);

        // A null or empty photo array gets no cover, and the count below reads 0 for the same
        // cases. With three photos, photos[0] is loaded and "3" is shown.
        if (album.getPhotos() != null && album.getPhotos().length > 0)
            imageLoader.DisplayImage(album.getPhotos()[0].getUrl(), viewHolder.ivAlbumBg);
        else
            viewHolder.ivAlbumBg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));


        viewHolder.tvAlbumName.setText(album.getTitle());
        viewHolder.tvAlbumPhotoCount.setText(Integer.toString(album.getPhotos() != null ? album.getPhotos().length : 0));

        return convertView;
    }

    static class ViewHolder {
        SquareImageView ivAlbumBg;
        TextView tvAlbumName;
        TextView tvAlbumPhotoCount;
    }
}
