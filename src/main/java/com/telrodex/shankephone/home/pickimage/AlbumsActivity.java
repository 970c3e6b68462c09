/*
 * Queries the media store for all external images, newest first by date added, keeps each one's id
 * and path, and lists the paths. Tapping a row posts that image on the default EventBus and closes
 * the screen; the row index maps straight into the image list because both lists are filled in the
 * same loop.
 */
package com.telrodex.shankephone.home.pickimage;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.common.ImageItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Album picker started by PhotoSelectDialog: lists the device's images and posts the picked one
 * as EventModels.ImageItemHolder (UserInfoPresenter crops and uploads it).
 */
public class AlbumsActivity extends Activity implements AdapterView.OnItemClickListener {

    private final List<ImageItem> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);
        List<String> names = new ArrayList<>();
        // Column 0 is the image id and column 1 its file path, in projection order; a null cursor
        // leaves both lists empty, so the empty view shows.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.setImageId(cursor.getString(0));
                item.setImagePath(cursor.getString(1));
                images.add(item);
                names.add(item.getImagePath());
            }
            // Closed once every row is copied, since the list keeps only the copied values.
            cursor.close();
        }
        ListView listView = (ListView) findViewById(R.id.lv_albums);
        listView.setEmptyView(findViewById(R.id.tv_albums_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The image goes back only through this event; no activity result is set before finish.
        EventBus.getDefault().post(new EventModels.ImageItemHolder(images.get(position)));
        finish();
    }
}
