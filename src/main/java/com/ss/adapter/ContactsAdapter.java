/*
 * A selectable, filterable contact list on ClickableListAdapter. addContacts swaps the displayed
 * list, and the first non-empty list it receives is cloned into contactListCopy. ContactFilter
 * searches that copy by lowercase name and passes its results back through addContacts. Checkbox
 * changes set ContactData.isSelected, adjust selectedCount and report it to
 * ContactsActivity.onCountUpdate. Tapping a row toggles its checkbox, which leads to the same
 * count update.
 */
package com.ss.adapter;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetra.android.R;
import com.ss.androidss.activities.ContactsActivity;
import com.ss.contactlist.ImageLoader;
import com.ss.model.ShadiSagaContact;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends ClickableListAdapter implements
		Filterable {

	/**
	 * Running total changed by one on each checkbox change event, not recounted from the data.
	 */
	int selectedCount = 0;
	/**
	 * The unfiltered list that every filter pass searches. It is set once, by the first non-empty
	 * addContacts call.
	 */
	ArrayList<ContactData> contactListCopy = new ArrayList<ContactData>();
	ContactsActivity contactsActivity;
	ContactFilter contactFilter;

	ArrayList<Object> allContacts;

	ImageLoader imageLoader;
	
	public ContactsAdapter(ContactsActivity context, int viewid,
			List objects, ImageLoader imageLoader) {
		super(context, viewid, objects);
		contactsActivity = context;
		this.imageLoader = imageLoader;

	}

	public void addContacts(ArrayList<Object> contactList) {

		List<Object> tmpContactList = getAllObjects();
		if (tmpContactList != null)
			tmpContactList.clear();

		// Only the first non-empty list becomes allContacts and the filter's copy. Later calls,
		// including those made with filter results, leave it alone, so filtering always searches
		// the full set. ArrayList.clone is shallow, so both lists share the same ContactData
		// objects and selection flags survive filtering.
		if (allContacts == null && contactList != null && contactList.size() > 0) {
			if (allContacts == null) {

				contactListCopy = (ArrayList) contactList.clone();
			}
			allContacts = contactList;
		}

		setAllObjects(contactList);
		notifyDataSetChanged();

	}

	@Override
	protected ViewHolder createHolder(View convertView) {

		TextView tvContactName = (TextView) convertView
				.findViewById(R.id.tvContactName);
		TextView tvContactDetail = (TextView) convertView
				.findViewById(R.id.tvContactDetail);
		ImageView imgContactPic = (ImageView) convertView
				.findViewById(R.id.imgContactPic);
		CheckBox cbSelectContact = (CheckBox) convertView
				.findViewById(R.id.cbSelectContact);
		final ViewHolder mvh = new ContactViewHolder(tvContactName,
				tvContactDetail, cbSelectContact, imgContactPic);

		// Reads mvh.data when the event fires, so the change applies to whichever contact is bound
		// to this holder at that moment.
		cbSelectContact
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ContactData cData = (ContactData) mvh.data;
						cData.isSelected = isChecked;
						if (isChecked)
							selectedCount++;
						else
							selectedCount--;
						contactsActivity.onCountUpdate(selectedCount);

					}
				});

		convertView.setOnClickListener(new OnClickListener(mvh) {

			@Override
			public void onClick(View v, ViewHolder viewHolder) {
				ContactData cData = (ContactData) viewHolder.data;
				cData.isSelected = !cData.isSelected;
				// setChecked fires the checked-change listener whenever the state actually
				// changes. A row tap therefore updates selectedCount and notifies the activity
				// through that listener.
				cbSelectContact.setChecked(cData.isSelected);
			}
		});
		return mvh;
	}

	@Override
	protected void bindHolder(ViewHolder mvh) {

		ContactViewHolder cHolder = (ContactViewHolder) mvh;

		ContactData mData = (ContactData) cHolder.data;
		cHolder.tvContactName.setText(mData.sContact.getName());
		cHolder.tvContactDetail.setText(mData.sContact.getContactDetail());
		cHolder.cbSelectContact.setChecked(mData.isSelected);

		imageLoader.loadImage(mData.sContact.getPhotoUri(),
				cHolder.imgContactPic);
	}

	@Override
	public Filter getFilter() {

		// Created on first request and reused afterwards.
		if (contactFilter == null)
			contactFilter = new ContactFilter();
		return contactFilter;
	}

	private class ContactFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// The constraint is lowercased once, and null stays null so the empty-query branch
			// below handles it.
			constraint = constraint == null ? null : constraint.toString().toLowerCase();

			FilterResults result = new FilterResults();

			// A non-empty query keeps contacts whose lowercased name contains it, so "an" matches
			// both "Anita" and "Jordan". Contacts with a null name are skipped. A null or empty
			// query returns a clone of the full copy.
			if (constraint != null && constraint.toString().length() > 0) {
				ArrayList<ContactData> filteredItems = new ArrayList<ContactData>();

				// Filter runs performFiltering on a background thread, so this pass iterates a
				// clone rather than the shared list.
				ArrayList<Object> tmpContactList = (ArrayList) contactListCopy
						.clone();

				for (int i = 0; i < tmpContactList.size(); i++) {
					ContactData m = (ContactData) tmpContactList.get(i);
					ShadiSagaContact sContact = m.sContact;
					Log.i("ShadiSaga", " Name = " + sContact.getName());
					Log.i("ShadiSaga", " Constraint = " + constraint);
					if (sContact.getName() != null
							&& sContact
									.getName()
									.toLowerCase()
									.contains(
											constraint
													.toString().toLowerCase()))
						filteredItems.add(m);
				}

				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				synchronized (this) {
					result.values = contactListCopy.clone();
					result.count = contactListCopy.size();
				}
			}
			return result;

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			// publishResults runs on the UI thread, so handing the list to addContacts here can
			// safely update the adapter.
			if ((constraint != null && constraint.length() > 0) || results != null) {
				ArrayList<Object> filteredContactList = new ArrayList<Object>();

				filteredContactList = (ArrayList<Object>) results.values;

				addContacts(filteredContactList);
			}
		}

	}

	public static class ContactViewHolder extends ViewHolder  {

		TextView tvContactName;
		TextView tvContactDetail;
		CheckBox cbSelectContact;
		ImageView imgContactPic;

		public ContactViewHolder(TextView tvName, TextView tvDetail,
				CheckBox cbSelect, ImageView imgPic) {

			this.tvContactName = tvName;
			this.tvContactDetail = tvDetail;
			this.cbSelectContact = cbSelect;
			this.imgContactPic = imgPic;

		}

	}

	public static class ContactData {

		public ShadiSagaContact sContact;
		public boolean isSelected;
		/**
		 * The entry's position, set by whoever builds the list.
		 */
		public int position;

		public ContactData(ShadiSagaContact sContact, boolean isSelected,
				int position) {

			this.sContact = sContact;
			this.isSelected = isSelected;
			this.position = position;
		}

	}

}
