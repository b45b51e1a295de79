/*
 * Shows each liked user as a row of row_liked_user with the first and last name joined by a space.
 * Rows are recycled: a new row gets a ViewHolder stored as its tag, so reuse skips findViewById,
 * and every call rebinds the name from the list by position.
 */
package com.ss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.model.Liked;

import java.util.ArrayList;

public class LikedUserAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Liked.User> users;

    public LikedUserAdapter(Context c, ArrayList<Liked.User> users) {
        // The list is kept as given, so changes made by the caller show after
        // notifyDataSetChanged.
        mContext = c;
        this.users = users;
    }

    public int getCount() {
        return users.size();
    }

    public Object getItem(int position) {
        return users.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.row_liked_user, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvUserName = (TextView) convertView
                    .findViewById(R.id.tvLikedUserName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Liked.User user = users.get(position);
        // A missing first or last name shows as the text "null", since string concatenation
        // converts a null reference that way.
        viewHolder.tvUserName.setText(user.getFirstName() + " " + user.getLastName());

        return convertView;
    }

    static class ViewHolder {
        TextView tvUserName;
    }
}
