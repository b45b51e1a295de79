/*
 * Feeds an ExpandableListView drawer in which group N is menuItems entry N and its children are
 * the Wedding list stored under key N in subMenuItems. A group row is drawn either as a named
 * entry with an icon, or as a header with a user name and a picture loaded through ImageLoader.
 * Child rows show "groom & bride" first names. The child whose profile id equals the id given to
 * the constructor is drawn in red.
 */
package com.ss.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.model.Wedding;
import com.ss.utils.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class DrawerMenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MainMenuItem> menuItems;
    private ImageLoader imageLoader;
    /**
     * Keyed by group position, not by item. Every position from 0 to getGroupCount()-1 needs a
     * list here, possibly empty, because getChildrenCount and getChild call size() and get()
     * straight on the lookup result.
     */
    private HashMap<Integer, List<Wedding>> subMenuItems;

    /**
     * Profile id to highlight among the children. A value of 0 also turns group 3's label red.
     */
    private int mSelectedWedding;
    private LayoutInflater inflater;

    public DrawerMenuAdapter(Context context, List<MainMenuItem> menuItems,
                             HashMap<Integer, List<Wedding>> subMenuItems, int selectedWedding) {
        this.context = context;
        this.menuItems = menuItems;
        this.subMenuItems = subMenuItems;
        imageLoader = new ImageLoader(context);
        this.inflater = LayoutInflater.from(context);
        mSelectedWedding = selectedWedding;
    }

    @Override
    public int getGroupCount() {
        return menuItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return subMenuItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menuItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return subMenuItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they shift whenever the lists are reordered; false tells the
     * list view not to rely on them across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view = convertView;
        TextView tvGroupItem;
        MainMenuItem mainMenuItem = menuItems.get(groupPosition);

        if (mainMenuItem != null) {
            if (mainMenuItem.isParentItem()) {
                ParentMenuItem parentMenuItem = (ParentMenuItem) mainMenuItem;
                // A new row is inflated on every call instead of reusing convertView, so no text
                // colour or divider visibility carries over from an earlier row.
                view = inflater.inflate(R.layout.drawer_item, parent, false);
                tvGroupItem = (TextView) view.findViewById(android.R.id.text1);
                tvGroupItem.setText(parentMenuItem.getMenuItemName());
                tvGroupItem
                        .setCompoundDrawablesWithIntrinsicBounds(
                                context.getResources().getDrawable(
                                        parentMenuItem.getDrawableIcon()),
                                null, null, null);
                tvGroupItem.setCompoundDrawablePadding(20);
                if ((menuItems.size() - 1) == groupPosition)
                    view.findViewById(R.id.vDivider).setVisibility(View.GONE);
                // Group 4 is grey while expanded and black while collapsed. Because the positions
                // are fixed, the colours follow the slot, not the item, if menuItems is reordered.
                if (isExpanded && groupPosition == 4)
                    tvGroupItem.setTextColor(context.getResources().getColor(
                            R.color.light_gray));
                else if (groupPosition == 4)
                    tvGroupItem.setTextColor(Color.BLACK);

                // Checked after the group-4 rule and only for group 3. With a selected id of 5,
                // group 3 keeps the layout's own colour.
                if (mSelectedWedding == 0 && groupPosition == 3)
                    tvGroupItem.setTextColor(context.getResources().getColor(R.color.color_red));

            } else if (mainMenuItem.isHeader()) {
                HeaderMenuItem headerMenuItem = (HeaderMenuItem) mainMenuItem;
                view = inflater.inflate(R.layout.header_drawer_menu, parent, false);
                TextView tvUserName = (TextView) view
                        .findViewById(R.id.tvUserName);

                ImageView ivUser = (ImageView) view.findViewById(R.id.ivUser);
                imageLoader.DisplayImage(headerMenuItem.getProfilePicture(), ivUser);
                tvUserName.setText(headerMenuItem.getUserName());
            }
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Wedding data = (Wedding) getChild(groupPosition, childPosition);

        // Child rows, unlike group rows, are recycled: a row is inflated only when the list offers
        // none, so the text colour below is set on both branches.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.drawer_child_item,
                    parent, false);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(android.R.id.text1);
        txtListChild.setText(data.getGroomFirstName() + " & "
                + data.getBrideFirstName());

        try {

            // A profile id that does not parse throws NumberFormatException, which the empty catch
            // absorbs, leaving the colour unchanged. With a selected id of 12, "12" gives red, "7"
            // gives black and "12a" falls into the catch.
            if (Integer.parseInt(data.getProfileId()) == mSelectedWedding)
                txtListChild.setTextColor(context.getResources().getColor(R.color.color_red));
            else
                txtListChild.setTextColor(Color.BLACK); // the row's own colour, for a reused row
        } catch (Exception e) {
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
