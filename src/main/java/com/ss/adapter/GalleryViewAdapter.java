/*
 * Drives a grid of one album's photos hosted by GalleryViewActionActivity. A tap normally opens
 * ImageGalleryActivity at the tapped photo, passing every photo URL. For album owners, a long
 * press enters a selection mode in which taps toggle a check overlay and the running count is
 * reported through onSelect. deletePhotos posts the chosen photo ids as JSON, drops those entries
 * from the adapter's list and hands the rest back through refreshAdapter. The selected counter and
 * the longClicked and longReset flags are shared by the click listeners, bindHolder and
 * deletePhotos.
 */
package com.ss.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.teldetra.android.R;
import com.ss.androidss.activities.GalleryViewActionActivity;
import com.ss.androidss.activities.ImageGalleryActivity;
import com.ss.androidss.interfaces.CustomActivity;
import com.ss.model.AlbumList;
import com.ss.network.WebConstants;
import com.ss.utils.ImageLoader;
import com.ss.utils.LogPrinter;
import com.ss.utils.SquareImageView;
import com.ss.utils.ToastUtil;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class GalleryViewAdapter extends ClickableListAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private GalleryViewActionActivity gView;
    /**
     * File-size threshold in bytes for getBitmap. Files of at least this size are decoded again
     * with a sample size of 4.
     */
    private long SIZE = 1000000;
    /**
     * index and albumName are only passed back to refreshAdapter after a delete; inside
     * deletePhotos the albumId parameter shadows this field.
     */
    int albumId, index;
    String albumName;
    /**
     * Number of checked photos. Each toggle moves it by one, and every new value is pushed to
     * onSelect.
     */
    int selected = 0;
    /**
     * longClicked is true while selection mode is on and drops to false when the count returns to
     * 0. longReset marks a pending clear that bindHolder carries out row by row.
     */
    boolean longClicked = false, longReset = false;
    boolean isOwner;

    public GalleryViewAdapter(Context context, int viewid, List list, int index, int albumId, String albumName) {
        super(context, viewid, list);
        this.context = context;
        this.index = index;
        this.albumId = albumId;
        this.albumName = albumName;
        // The context must be a GalleryViewActionActivity here, and deletePhotoFromServer also
        // casts it to CustomActivity.
        gView = (GalleryViewActionActivity) context;
        imageLoader = new ImageLoader(gView);
        isOwner = WebConstants.isOwner(context);
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        SquareImageView ivAlbumImage = (SquareImageView) convertView.findViewById(R.id.ivAlbumImage);
        RelativeLayout rlSelectAlbumImage = (RelativeLayout) convertView.findViewById(R.id.rlSelectAlbumImage);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

        final ViewHolder mvh = new GalleryViewHolder(ivAlbumImage, rlSelectAlbumImage, progressBar);
        // Only owners can enter selection mode: without this listener nothing sets longClicked to
        // true.
        if (isOwner) {
            ivAlbumImage.setOnLongClickListener(new OnLongClickListener(mvh) {

                @Override
                public void onLongClick(View v, ViewHolder viewHolder) {
                    GalleryViewHolder mViewHolder = (GalleryViewHolder) viewHolder;
                    GalleryData mData = (GalleryData) viewHolder.data;
                    // Toggles the pressed photo, so a second long press unchecks it. With two
                    // checked, unchecking one reports 1 and keeps selection mode on, while
                    // unchecking the last one ends it.
                    mData.isSelected = !mData.isSelected;
                    mViewHolder.rlSelectAlbumImage.setVisibility(mData.isSelected ? View.VISIBLE : View.GONE);
                    if (mData.isSelected)
                        selected++;
                    else
                        selected--;
                    gView.onSelect(selected);
                    {
                        longClicked = true;
                    }
                    if (selected == 0)
                        longClicked = false;
                }
            });
        }
        ivAlbumImage.setOnClickListener(new OnClickListener(mvh) {

            @Override
            public void onClick(View v, ViewHolder viewHolder) {
                if (!longClicked) {
                    GalleryViewHolder holder = (GalleryViewHolder) viewHolder;
                    GalleryData mData = (GalleryData) viewHolder.data;
                    // Every row's URL is collected in list order. indexOf finds the tapped entry
                    // by identity, since GalleryData does not override equals. Tapping the third
                    // of five photos sends index 2 with five URLs.
                    List<Object> data = getAllObjects();
                    int length = data.size();
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    for (int i = 0; i < length; i++) {
                        imageUrls.add(((GalleryData) data.get(i)).photoObj.getUrl());
                    }

                    Intent intent = new Intent(context, ImageGalleryActivity.class);
                    intent.putExtra(ImageGalleryActivity.CURRENT_IMAGE_INDEX, data.indexOf(mData));
                    intent.putExtra(ImageGalleryActivity.IMAGE_URLS, imageUrls);
                    context.startActivity(intent);
                } else {
                    // In selection mode a tap toggles like the long press but never switches the
                    // mode on.
                    GalleryViewHolder mViewHolder = (GalleryViewHolder) viewHolder;
                    GalleryData mData = (GalleryData) viewHolder.data;
                    mData.isSelected = !mData.isSelected;
                    mViewHolder.rlSelectAlbumImage.setVisibility(mData.isSelected ? View.VISIBLE : View.GONE);
                    if (mData.isSelected)
                        selected++;
                    else
                        selected--;
                    gView.onSelect(selected);
                    if (selected == 0)
                        longClicked = false;
                }

            }
        });
        return mvh;

    }

    public boolean isLongClicked() {
        return longClicked;
    }

    /**
     * Only flags the clear; the actual unchecking happens in bindHolder as rows are rebound after
     * notifyDataSetChanged.
     */
    public void resetLongClick() {
        longClicked = false;
        longReset = true;
        notifyDataSetChanged();
    }

    @Override
    protected void bindHolder(ViewHolder h) {
        GalleryViewHolder viewHolder = (GalleryViewHolder) h;
        GalleryData mData = (GalleryData) viewHolder.data;

        // A photoId of -1 marks an entry whose url is read as a local file path. It is decoded
        // with getBitmap and set as the background while the progress bar stays visible. Any other
        // id is loaded by URL and the bar is hidden.
        if (mData.photoObj.getPhotoId() != -1) {
            imageLoader.DisplayImage(mData.photoObj.getUrl(), viewHolder.ivAlbumImage);
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.ivAlbumImage.setBackgroundDrawable(new BitmapDrawable(getBitmap(mData.photoObj.getUrl())));
        }
        // During a pending reset, each checked row that gets bound is unchecked and counted down,
        // and the reset ends when the count reaches 0. With three checked photos, the third such
        // row ends it.
        if (longReset)
            if (mData.isSelected) {
                mData.isSelected = false;
                selected--;
                gView.onSelect(selected);
                if (selected == 0)
                    longReset = false;
            }
        // Set on every bind, so a recycled row never keeps the overlay of the item it showed
        // before.
        viewHolder.rlSelectAlbumImage.setVisibility(mData.isSelected ? View.VISIBLE : View.GONE);

    }

    /**
     * Keys on each GalleryData's position, not its list index, so positions must be unique within
     * the list.
     */
    public synchronized void deletePhotos(int albumId, boolean isAllDeleted) {
        ArrayList<Integer> deleteIndexes = new ArrayList<Integer>();
        List<Object> data = getAllObjects();
        HashMap<Integer, Object> photoListCopy = new HashMap<Integer, Object>();
        for (Object object : data) {
            GalleryData gData = (GalleryData) object;
            // With isAllDeleted every entry is queued whatever its check mark; otherwise only
            // checked entries are queued, and their mark is cleared here.
            if (!isAllDeleted) {
                if (gData.isSelected) {
                    gData.isSelected = false;
                    deleteIndexes.add(gData.position);
                }
            } else {
                deleteIndexes.add(gData.position);
            }
            photoListCopy.put(gData.position, gData);
        }
        GalleryAlbum gAlbum = new GalleryAlbum();
        gAlbum.setAlbumId(albumId);
        GalleryPhoto photos[] = new GalleryPhoto[deleteIndexes.size()];
        for (int i = 0; i < deleteIndexes.size(); i++) {
            // Removing by position leaves photoListCopy holding only the entries that stay, and
            // each removed entry contributes just its photoId to the request.
            GalleryData deleted = (GalleryData) photoListCopy.remove(deleteIndexes.get(i));
            photos[i] = new GalleryPhoto();
            photos[i].setPhotoId(deleted.photoObj.getPhotoId());
        }
        gAlbum.setPhotos(photos);
        // The local list is replaced right after the request is started, whatever the response;
        // the response's only effect is a toast when it does not report success.
        deletePhotoFromServer(new Gson().toJson(gAlbum));
        getAllObjects().clear();
        getAllObjects().addAll(photoListCopy.values());
        // Selection state is fully reset, so the activity hears a count of 0 before the grid and
        // the activity's own copy are refreshed.
        selected = 0;
        longClicked = false;
        gView.onSelect(selected);
        notifyDataSetChanged();
        gView.refreshAdapter(index, albumId, albumName, getAllObjects());
    }

    public static class GalleryViewHolder extends ViewHolder {
        ImageView ivAlbumImage;
        RelativeLayout rlSelectAlbumImage;
        ProgressBar progressBar;

        public GalleryViewHolder(SquareImageView ivAlbumImage, RelativeLayout rlSelectAlbumImage, ProgressBar progressBar) {
            super();
            this.ivAlbumImage = ivAlbumImage;
            this.rlSelectAlbumImage = rlSelectAlbumImage;
            this.progressBar = progressBar;
        }


    }

    /**
     * Per-photo model: isSelected keeps the check mark across view recycling, and position is the
     * key used by deletePhotos.
     */
    public static class GalleryData {
        public AlbumList.Album.Photo photoObj;
        boolean isSelected;
        int position;

        public GalleryData(AlbumList.Album.Photo photoObj, boolean isSelected, int position) {
            this.photoObj = photoObj;
            this.isSelected = isSelected;
            this.position = position;
        }

    }

    /**
     * Gson writes this as {"photoId": n}. GalleryAlbum nests an array of these under "photos" next
     * to albumId, which Gson names after the field.
     */
    public class GalleryPhoto {
        @SerializedName("photoId")
        private int photoId;

        public void setPhotoId(int photoId) {
            this.photoId = photoId;
        }

        public int getPhotoId() {
            return photoId;
        }
    }

    public class GalleryAlbum {
        private int albumId;
        @SerializedName("photos")
        private GalleryPhoto photos[];

        public void setAlbumId(int albumId) {
            this.albumId = albumId;
        }

        public int getAlbumId() {
            return albumId;
        }

        public void setPhotos(GalleryPhoto photos[]) {
            this.photos = photos;
        }

        public GalleryPhoto[] getPhotos() {
            return photos;
        }
    }

    /**
     * Posts the JSON body with app-key, client-id and content-type headers taken from string
     * resources. The content type uses setHeader, so it replaces any earlier value of that header.
     */
    private void deletePhotoFromServer(String js) {
        HttpPost httpPost = new HttpPost("https://api.example:8080/galleryService/deletePhotosFromAlbum");
        Log.i("WeddingApp", "Delete Photos " + js);
        try {
            httpPost.setEntity(new StringEntity(js, "UTF8"));
        } catch (UnsupportedEncodingException e) {
            LogPrinter.printError("UnsupportedEncodingException occured in GalleryViewFragment class");
            e.printStackTrace();
            return;
        }

        httpPost.addHeader(
                context.getString(R.string.serverPath_header_appKey),
                context.getString(R.string.appkey));

        httpPost.addHeader(context.getString(R.string.serverPath_header_clientId),
                WebConstants.getClientId(context));

        httpPost.setHeader(
                context.getString(R.string.serverPath_header_content_key),
                context.getString(R.string.serverPath_header_content_type));

        WebServiceHandler webservice = new WebServiceHandler(
                new WebServiceListener() {
                    @Override
                    public void onActionComplete(String jsonResponse) {
                        // The response only drives a toast, shown when isTrueFromJson reports
                        // false; the adapter's data is not touched here.
                        if (!GalleryViewActionActivity
                                .isTrueFromJson(jsonResponse)) {

                            ToastUtil
                                    .show(gView,
                                            gView.getString(R.string.txt_true_false_error_msg));
                        }
                        Log.i("WeddingApp",
                                "Delete Photo From Album  Response = " + jsonResponse);
                    }
                }, false, true);

        webservice.setPostParam(httpPost);
        webservice.setRequestType("post");
        webservice.setContext(context);
        webservice.execute(((CustomActivity) context).getNetworkManager());

    }

    /**
     * Decodes a local image and caps each side near 2000 pixels, keeping the aspect ratio. A
     * 3000x1500 file is scaled by width to 2000x1000 and then passes the height check. A 1500x3000
     * file passes the width check and is scaled to 1000x2000.
     */
    private Bitmap getBitmap(String imagePath) {
        Bitmap bmpImage = null;
        File file = new File(imagePath);

        long length = file.length();
        if (length < SIZE) {
            bmpImage = BitmapFactory.decodeFile(imagePath);
            // Width is capped before height, so a very tall image can be scaled twice: 2500x6000
            // becomes 2000x4800 and then 833x2000.
            if (bmpImage.getWidth() > 2048)
                bmpImage = Bitmap.createScaledBitmap(bmpImage, 2000,
                        bmpImage.getHeight() * 2000 / bmpImage.getWidth(), true);
            if (bmpImage.getHeight() > 2048)
                bmpImage = Bitmap.createScaledBitmap(bmpImage,
                        bmpImage.getWidth() * 2000 / bmpImage.getHeight(), 2000, true);
        } else {

            bmpImage = BitmapFactory.decodeFile(imagePath);
            if (bmpImage.getWidth() > 2048)
                bmpImage = Bitmap.createScaledBitmap(bmpImage, 2000,
                        bmpImage.getHeight() * 2000 / bmpImage.getWidth(), true);
            if (bmpImage.getHeight() > 2048)
                bmpImage = Bitmap.createScaledBitmap(bmpImage,
                        bmpImage.getWidth() * 2000 / bmpImage.getHeight(), 2000, true);
            // Large files are decoded again at a quarter of their size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            // This result replaces the scaled bitmap from above. A 4000x3000 file comes back as
            // 1000x750, a sixteenth of the pixels.
            bmpImage = BitmapFactory.decodeFile(imagePath, options);
        }
        return bmpImage;
    }
}
