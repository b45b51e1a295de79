/*
 * Shows the device's phone numbers or email addresses in a searchable, multi-select list, then
 * invites the chosen people. init wires the views and reads the isEmailContacts extra to start one
 * background loader. That loader's onPostExecute fills both contacts and contactsCopy with the
 * same entries and hands them to the adapter. Typing in the search box filters through the
 * adapter, and clearing it refills contacts from contactsCopy. Pressing OK fetches a message text
 * from the server, posts the selected entries as JSON, and opens an email chooser or an SMS
 * composer addressed to them.
 */
package com.ss.androidss.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetra.android.R;
import com.ss.adapter.ContactsAdapter;
import com.ss.adapter.ContactsAdapter.ContactData;
import com.ss.contactlist.ImageLoader;
import com.ss.model.ShadiSagaContact;
import com.ss.network.WebConstants;
import com.ss.utils.LogPrinter;
import com.ss.utils.Utils;
import com.ss.web.utils.WebServiceHandler;
import com.ss.web.utils.WebServiceListener;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends BaseActivity implements OnClickListener{

	private ContactsAdapter contactsAdapter;
	private ListView lvContact;
	private EditText etvSearchFriend;
	private static final String TAG = "contact";
	private TextView tvSelectAll;
	private Button btnOk;

	/**
	 * Entries currently handed to the adapter. They are held as Object and cast back to
	 * ContactData in gotoMessage and toggleAllSelect, so anything added here must be a ContactData
	 * or those casts throw.
	 */
	private ArrayList<Object> contacts = new ArrayList<Object>();
	/**
	 * After each load this holds the same ContactData instances as contacts, so selection flags
	 * set before a search survive when afterTextChanged rebuilds contacts from here.
	 */
	private ArrayList<ContactData> contactsCopy = new ArrayList<ContactsAdapter.ContactData>();
	ImageLoader imageLoader;
	ProgressBar progressBar ;
	ViewGroup vgProgressContainer;
	
	/**
	 * Set from the isEmailContacts extra. True switches both the loader (getEmails) and the
	 * sending branch of gotoMessage to email; false selects phone numbers and SMS.
	 */
	boolean isEmail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_contacts);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		init();
	}

	private void init() {
		btnOk=(Button)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		tvSelectAll = (TextView)findViewById(R.id.tvSelectAll);
		tvSelectAll.setOnClickListener(this);
		vgProgressContainer = (ViewGroup)findViewById(R.id.flContainer);
		lvContact = (ListView)findViewById(R.id.lvContact);
		
		// The loader is sized by the theme's list item height. Its processBitmap casts each
		// requested data object to String and hands it to loadContactPhotoThumbnail, which returns
		// null when there is no thumbnail.
		imageLoader = new ImageLoader(this,getListPreferredItemHeight()) {
			@Override
			protected Bitmap processBitmap(Object data) {
				return loadContactPhotoThumbnail((String) data, getImageSize());
			}
		};
		imageLoader.setLoadingImage(R.drawable.ic_contact_picture_holo_light);
		imageLoader.addImageCache(getSupportFragmentManager(), 0.1f);
		lvContact.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Pause image loading while the list is flinging
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					imageLoader.setPauseWork(true);
				} else {
					imageLoader.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		// Starts with no data; the loaders fill it later through addContacts in onPostExecute.
		contactsAdapter = new ContactsAdapter(this,R.layout.row_contact, null, imageLoader);
		lvContact.setAdapter(contactsAdapter);
		etvSearchFriend = (EditText)findViewById(R.id.etvSearchFriend);
		etvSearchFriend.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Narrowing happens inside the adapter's Filter, not by editing this activity's
				// lists.
				contactsAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable et) {
				String s = et.toString();
				// An empty box, such as after btnOk calls setText(""), rebuilds contacts from
				// contactsCopy and gives the adapter a separate list holding the same entries, so
				// the full set shows again.
				if(s.length()<=0){
					contacts.clear();
					contacts.addAll(contactsCopy);

					ArrayList<Object> tmpContacts = new ArrayList<Object>();
					for (Object cData : contacts) {
						tmpContacts.add(cData);
					}
					contactsAdapter.addContacts(tmpContacts);
				}
			}
		});
		progressBar = (ProgressBar)findViewById(R.id.progressBar);

		// Loads contacts
		Bundle bundle = getIntent().getExtras();
		// Without extras no loader starts and the list stays empty.
		if(bundle!=null){
			isEmail = bundle.getBoolean("isEmailContacts");
			if(isEmail)
				getEmails();
			else
				getContacts();
		}
	}

	/**
	 * Returns the theme's preferred list item height in pixels.
	 */
	private int getListPreferredItemHeight() {
		final TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// getDimension converts the resolved dimension to pixels with the display metrics, and the
		// cast truncates; for example, 48dp at density 1.5 gives 72.0 and then 72.
		return (int) typedValue.getDimension(displayMetrics);
	}

	/**
	 * Attempts to load a thumbnail for a given contact photo URI. Queries the {@link ContactsContract.Contacts} table to find
	 * the desired thumbnail. Otherwise, this will return null.
	 * 
	 * @param photoData Photo Data String
	 * @param imageSize Size (in pixels) to return for this thumbnail. This method assumes that
	 * thumbnails are always square.
	 * @return A thumbnail bitmap, sized to the specified value, or null.
	 */
	private Bitmap loadContactPhotoThumbnail(String photoData, int imageSize) {
		AssetFileDescriptor afd = null;

		// Load thumbnail photo Bitmap
		Bitmap thumbnailPhotoBitmap = null;
		try {

			Uri thumbUri;
			if (Utils.hasHoneycomb()) {
				// On Honeycomb and newer devices, we use Contacts.PHOTO_THUMBNAIL_URI
				thumbUri = Uri.parse(photoData);
			} else {
				// On platform versions prior to Honeycomb, we manually construct the photo thumbnail URI
				Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, photoData);
				thumbUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
			}

			// When no photo exists at the URI this throws FileNotFoundException. The catch logs it
			// and the method returns null, and finally closes the descriptor on every path that
			// opened one.
			afd = getContentResolver().openAssetFileDescriptor(thumbUri, "r");

			FileDescriptor fileDescriptor = afd.getFileDescriptor();
			if (fileDescriptor != null) {
				// The same imageSize is used for width and height, since thumbnails are taken to
				// be square.
				thumbnailPhotoBitmap = ImageLoader.decodeSampledBitmapFromDescriptor(fileDescriptor, imageSize, imageSize);
			}

		} catch (FileNotFoundException e) {
			Log.d(TAG, "Contact photo thumbnail not found for contact " + photoData + ": " + e.toString());
		} finally {
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {}
			}
		}
		return thumbnailPhotoBitmap;
	}

	/**
	 * Runs one query over all contacts, then a second query per contact that has a phone number,
	 * adding one entry per number. j numbers each contact's phone rows from 0 and restarts for
	 * every contact; contacts without a number add nothing.
	 */
	public void getContacts2(){

		new AsyncTask<Void, Void, ArrayList<ContactData>>() {
			@Override
			protected void onPreExecute() {
				vgProgressContainer.setVisibility(View.VISIBLE);
			};
			@Override
			protected void onPostExecute(ArrayList<ContactData> result) {
				super.onPostExecute(result);

				// Runs on the UI thread and replaces both lists with the same results, so
				// contactsCopy matches the fresh load. It then hides the progress container shown
				// in onPreExecute.
				contacts.clear();
				contactsCopy.clear();
				contacts.addAll(result);
				contactsCopy.addAll(result);
				contactsAdapter.addContacts(contacts);

				vgProgressContainer.setVisibility(View.GONE);

			}
			@Override
			protected ArrayList<ContactData> doInBackground(Void... params) {
				// This local list shadows the field. It is built off the UI thread and only copied
				// into the fields in onPostExecute.
				ArrayList<ContactData> contacts = new ArrayList<ContactsAdapter.ContactData>();
				ContentResolver cr = getContentResolver();
				Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
				while (cur.moveToNext()) {
					String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
					String hasP = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// HAS_PHONE_NUMBER, read as a string, is accepted as either "1" or "true".
					if("1".equals(hasP)||Boolean.parseBoolean(hasP)){
						Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
						int j=0;
						while (pCur.moveToNext()) {
							String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

							pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
							ShadiSagaContact shadiSagaContact = new ShadiSagaContact();
							shadiSagaContact.setName(name);
							shadiSagaContact.setContactDetail(phoneNo);
							contacts.add(new ContactsAdapter.ContactData(shadiSagaContact, false, j));
							j++;
						}
						pCur.close();
					}
				}
				cur.close();
				return contacts;
			}
		}.execute();

	}

	/**
	 * Runs one query on the Data table instead of one per contact. Rows are limited to the phone
	 * MIME type, so a contact with two numbers yields two entries sharing its name and photo URI.
	 * Rows come ordered by SORT_KEY_ALTERNATIVE, and the count and timing of the run are logged.
	 */
	public void getContacts(){

		new AsyncTask<Void, Void, ArrayList<ContactData>>() {
			@Override
			protected void onPreExecute() {
				vgProgressContainer.setVisibility(View.VISIBLE);
			};
			@Override
			protected void onPostExecute(ArrayList<ContactData> result) {
				super.onPostExecute(result);

				// Same hand-off as the other loaders: both lists get the identical results before
				// the adapter is updated and the progress container is hidden.
				contacts.clear();
				contactsCopy.clear();
				contacts.addAll(result);
				contactsCopy.addAll(result);
				contactsAdapter.addContacts(contacts);

				vgProgressContainer.setVisibility(View.GONE);

			}
			@Override
			protected ArrayList<ContactData> doInBackground(Void... params) {

				long startTime = System.currentTimeMillis();

				ArrayList<ContactData> contacts = new ArrayList<ContactsAdapter.ContactData>();

				final String[] projection =new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER ,ContactsContract.Data.PHOTO_THUMBNAIL_URI};
				// The single placeholder is bound to the phone item type given in selectionArgs.
				final String selection = ContactsContract.Data.MIMETYPE + " in (?)";
				// Create query 
				final String[] selectionArgs =new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE };
				final String sortOrder = ContactsContract.Data.SORT_KEY_ALTERNATIVE;

				final Uri uri = ContactsContract.Data.CONTENT_URI;
				Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

				// Column indexes are looked up once, before the loop, since the projection fixes
				// them for every row.
				final int nameIdx = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
				final int phoneNumberIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				final int photoUriIdx = cursor.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI);

				while (cursor.moveToNext()) {
					String photo=cursor.getString(photoUriIdx);

					String name = cursor.getString(nameIdx);
					String number = cursor.getString(phoneNumberIdx);
					int j=0;
					ShadiSagaContact shadiSagaContact = new ShadiSagaContact();
					shadiSagaContact.setName(name);
					shadiSagaContact.setContactDetail(number);
					shadiSagaContact.setPhotoUri(photo);
					contacts.add(new ContactsAdapter.ContactData(shadiSagaContact, false, j));
				}
				cursor.close();


				long endTime = System.currentTimeMillis();
				long timeTaken = endTime-startTime;
				int size = contacts.size();
				// Integer average, guarded against an empty result. For example, 500 ms over 200
				// entries logs 2, and zero entries logs 0 instead of dividing by zero.
				long timePerContact = size > 0 ? timeTaken/size : 0;

				Log.d(TAG,"-----------------------------------");
				Log.d(TAG,"Contact count "+size);
				Log.d(TAG,"Time Taken "+timeTaken);
				Log.d(TAG,"Time per Contact "+timePerContact);
				Log.d(TAG,"-----------------------------------");

				return contacts;
			}
		}.execute();

	}

	/**
	 * Uses the same single Data-table query as getContacts, but limited to the email MIME type and
	 * reading DATA1, which holds the address for email rows. Each address becomes its own entry.
	 */
	public void getEmails(){

		new AsyncTask<Void, Void, ArrayList<ContactData>>() {
			@Override
			protected void onPreExecute() {
				vgProgressContainer.setVisibility(View.VISIBLE);
			};
			@Override
			protected void onPostExecute(ArrayList<ContactData> result) {
				super.onPostExecute(result);

				// Same hand-off as getContacts, so search restore and selection behave the same
				// for email entries.
				contacts.clear();
				contactsCopy.clear();
				contacts.addAll(result);
				contactsCopy.addAll(result);
				contactsAdapter.addContacts(contacts);

				vgProgressContainer.setVisibility(View.GONE);

			}
			@Override
			protected ArrayList<ContactData> doInBackground(Void... params) {

				long startTime = System.currentTimeMillis();

				ArrayList<ContactData> contacts = new ArrayList<ContactsAdapter.ContactData>();

				final String[] projection =new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA1 ,ContactsContract.Data.PHOTO_THUMBNAIL_URI};
				final String selection = ContactsContract.Data.MIMETYPE + " in (?)";
				// Create query 
				final String[] selectionArgs =new String[] { ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE };
				final String sortOrder = ContactsContract.Data.SORT_KEY_ALTERNATIVE;

				final Uri uri = ContactsContract.Data.CONTENT_URI;
				Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

				final int nameIdx = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
				final int emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
				final int photoUriIdx = cursor.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI);

				while (cursor.moveToNext()) {
					String photo=cursor.getString(photoUriIdx);

					String name = cursor.getString(nameIdx);
					String email = cursor.getString(emailIdx);
					int j=0;
					ShadiSagaContact shadiSagaContact = new ShadiSagaContact();
					shadiSagaContact.setName(name);
					shadiSagaContact.setContactDetail(email);
					shadiSagaContact.setPhotoUri(photo);
					contacts.add(new ContactsAdapter.ContactData(shadiSagaContact, false, j));

				}
				cursor.close();


				long endTime = System.currentTimeMillis();
				long timeTaken = endTime-startTime;
				int size = contacts.size();
				long timePerContact = size > 0 ? timeTaken/size : 0;

				Log.d(TAG,"-----------------------------------");
				Log.d(TAG,"Contact count "+size);
				Log.d(TAG,"Time Taken "+timeTaken);
				Log.d(TAG,"Time per Contact "+timePerContact);
				Log.d(TAG,"-----------------------------------");

				return contacts;
			}
		}.execute();

	}
	
	
	/**
	 * Queries every contact sorted by display name, then runs a bound-argument email query per
	 * contact and skips rows whose address is null. Unlike getContacts2, j is declared outside the
	 * loops, so it counts entries across all contacts.
	 */
	public void getEmails2(){

		new AsyncTask<Void, Void, ArrayList<ContactData>>() {
			@Override
			protected void onPreExecute() {
				vgProgressContainer.setVisibility(View.VISIBLE);
			};
			@Override
			protected void onPostExecute(ArrayList<ContactData> result) {
				super.onPostExecute(result);

				contacts.clear();
				contactsCopy.clear();
				contacts.addAll(result);
				contactsCopy.addAll(result);
				contactsAdapter.addContacts(contacts);

				vgProgressContainer.setVisibility(View.GONE);

			}
			@Override
			protected ArrayList<ContactData> doInBackground(Void... params) {
				ArrayList<ContactData> contacts = new ArrayList<ContactsAdapter.ContactData>();

				ContentResolver cr = getContentResolver();
				Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
						"display_name ASC");

				// With no contacts the loop is skipped and an empty list still reaches
				// onPostExecute.
				if (cur.getCount() > 0) {

					int j=0;

					while (cur.moveToNext()) {
						String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));

						Cursor emailCur = cr.query(
								ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
								new String[] { id }, null);
						while (emailCur.moveToNext()) { 
							String name = emailCur.getString(emailCur.getColumnIndex(
									ContactsContract.CommonDataKinds.Email.DISPLAY_NAME)); 
							String email = emailCur.getString(emailCur.getColumnIndex(
									ContactsContract.CommonDataKinds.Email.DATA)); 
							if(email!=null){	
								ShadiSagaContact shadiSagaContact = new ShadiSagaContact();
								shadiSagaContact.setName(name);
								shadiSagaContact.setContactDetail(email);
								contacts.add(new ContactData(shadiSagaContact, false, j));
								j++;
							}

						}
						emailCur.close();
					}

				}
				cur.close();

				return contacts;
			}
		}.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSelectAll:

			toggleAllSelect();
			break;
		case R.id.btnOk:
			// Clearing the search text fires afterTextChanged, which refills contacts from
			// contactsCopy before gotoMessage's callback reads the selection.
			etvSearchFriend.setText("");
			finish();
			gotoMessage();
			break;
		default:
			break;
		}

	}

	/**
	 * Both branches first GET a message text from the invitation service. When it answers, the
	 * callback collects the selected entries and posts them as JSON to the send endpoint if there
	 * are any. It then opens the mail chooser or SMS composer, or shows a toast when nothing is
	 * selected.
	 */
	private void gotoMessage(){

		if(isEmail){

			WebServiceHandler msgRequest=new WebServiceHandler(new WebServiceListener() {

				@Override
				public void onActionComplete(String response) {

					String message="";
					try {
						// optString gives an empty result when "msg" is absent. A body that is not
						// JSON is logged and leaves message as initialised.
						message=new JSONObject(response).optString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					ArrayList<String> emails = new ArrayList<String>();
					JSONArray contactsJson = new JSONArray();
					// Each selected entry adds its address to emails and a JSON object with
					// phoneNumber left blank. The casts rely on contacts holding only ContactData.
					for (int i = 0; i < contacts.size(); i++) {

						ContactData cData = (ContactData)contacts.get(i);
						if(cData.isSelected){
							emails.add(cData.sContact.getContactDetail());

							JSONObject contact = new JSONObject();
							try {
								contact.put("name", cData.sContact.getName());
								contact.put("email", cData.sContact.getContactDetail());
								contact.put("phoneNumber", "");
								contactsJson.put(contact);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// The body has the form {"contacts":[{"name":…,"email":…,"phoneNumber":""}]}.
					// It is sent only when at least one entry is selected, and its response is not
					// used.
					if(contactsJson.length()>0){
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("contacts", contactsJson);
							WebServiceHandler webServiceHandler = new WebServiceHandler(new WebServiceListener() {
								@Override
								public void onActionComplete(String response) {

								}
							}, false, false);
							webServiceHandler.setRequestType("post");
							HttpPost requestPost = new HttpPost("https://invites.example:8080/invitationService/sendWeddingInvitation");
							try {
								requestPost.setEntity(new StringEntity(jsonObject.toString(), "UTF8"));
							} catch (UnsupportedEncodingException e1) {
								LogPrinter.printError("UnsupportedEncodingException occured in WallFragment class");
								e1.printStackTrace();
								// This return leaves onActionComplete, so after an encoding
								// failure neither the POST nor the mail chooser runs.
								return;
							}
							requestPost.addHeader(getString(R.string.serverPath_header_appKey),getString(R.string.appkey));
							requestPost.addHeader(getString(R.string.serverPath_header_clientId),WebConstants.getClientId(ContactsActivity.this));
							requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
							webServiceHandler.setPostParam(requestPost);
							webServiceHandler.execute(getNetworkManager());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					if(emails.size()<=0){
						Toast.makeText(ContactsActivity.this, "Please select email.", Toast.LENGTH_LONG).show();
					}else{
						
						String[] emailsArray;

						emailsArray = new String[emails.size()];

						for (int i = 0; i < emails.size(); i++) {
							emailsArray[i] = emails.get(i);
						}

						// The later setType replaces text/html with message/rfc822. The server's
						// message is converted from HTML into styled text for the body, and
						// createChooser lets the user pick the mail app.
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/html");

						intent.putExtra(Intent.EXTRA_SUBJECT, "We invite you to be part of our WeddingDay");
						intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
						intent.setType("message/rfc822");
						intent.putExtra(Intent.EXTRA_EMAIL, emailsArray);
						Intent mailer = Intent.createChooser(intent, "Email");
						startActivity(mailer);
					}
				}
			}, false, true);

			// The request that starts the email flow, and its response drives the listener above.
			// The headers carry the app key, client id and content type taken from resources and
			// WebConstants.
			HttpGet get = new HttpGet("https://invites.example:8080/invitationService/emailInvite");
			get.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
			get.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(ContactsActivity.this));
			get.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
			msgRequest.setGetParam(get);
			msgRequest.setContext(ContactsActivity.this);
			msgRequest.setRequestType("get");
			msgRequest.execute(getNetworkManager());

		}else{
			
			WebServiceHandler webServiceHandler = new WebServiceHandler(new WebServiceListener() {

				@Override
				public void onActionComplete(String response) {
					String message="";
					try {
						message=new JSONObject(response).optString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String phoneNumbers="";
					JSONArray contactsJson = new JSONArray();
					for (int i = 0; i < contacts.size(); i++) {
						ContactData cData = (ContactData)contacts.get(i);
						if(cData.isSelected){
							// Numbers are joined with ";", and each is also added to the JSON with
							// email left blank.
							phoneNumbers+=cData.sContact.getContactDetail()+";";
							JSONObject contact = new JSONObject();
							try {
								contact.put("name", cData.sContact.getName());
								contact.put("email", "");
								contact.put("phoneNumber", cData.sContact.getContactDetail());
								contactsJson.put(contact);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					if(contactsJson.length()>0){
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("contacts", contactsJson);
							WebServiceHandler webServiceHandler = new WebServiceHandler(new WebServiceListener() {
								@Override
								public void onActionComplete(String response) {

								}
							}, false, false);
							webServiceHandler.setRequestType("post");
							HttpPost requestPost = new HttpPost("https://invites.example:8080/invitationService/sendWeddingInvitation");
							try {
								requestPost.setEntity(new StringEntity(jsonObject.toString(), "UTF8"));
							} catch (UnsupportedEncodingException e1) {
								LogPrinter.printError("UnsupportedEncodingException occured in WallFragment class");
								e1.printStackTrace();
								return;
							}
							requestPost.addHeader(getString(R.string.serverPath_header_appKey),getString(R.string.appkey));
							requestPost.addHeader(getString(R.string.serverPath_header_clientId),WebConstants.getClientId(ContactsActivity.this));
							requestPost.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
							webServiceHandler.setPostParam(requestPost);
							webServiceHandler.execute(getNetworkManager());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// No selected entry leaves phoneNumbers empty, so only the toast appears.
					if(phoneNumbers.trim().length()<=0){
						Toast.makeText(ContactsActivity.this, "Please select number.", Toast.LENGTH_LONG).show();
					}else{
						
						// Drops the trailing separator: "111;222;" becomes "111;222", which gives
						// the URI smsto:111;222.
						phoneNumbers=phoneNumbers.substring(0, phoneNumbers.length()-1);
						
						Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumbers));
						// The "sms_body" extra pre-fills the composer with the fetched message.
						smsIntent.putExtra("sms_body", message);
						startActivity(smsIntent);
					}
				}
			}, false, true);
			// The SMS variant of the starting GET, with the same headers and a listener that
			// builds the SMS intent.
			HttpGet get = new HttpGet("https://invites.example:8080/invitationService/smsInvite");
			get.addHeader(getString(R.string.serverPath_header_appKey), getString(R.string.appkey));
			get.addHeader(getString(R.string.serverPath_header_clientId), WebConstants.getClientId(ContactsActivity.this));
			get.setHeader(getString(R.string.serverPath_header_content_key), getString(R.string.serverPath_header_content_type));
			webServiceHandler.setGetParam(get);
			webServiceHandler.setContext(ContactsActivity.this);
			webServiceHandler.setRequestType("get");
			webServiceHandler.execute(getNetworkManager());
		}
	}

	/**
	 * Tracks whether the last toggle selected everything. It starts false, so the first tap
	 * selects all.
	 */
	private boolean toggleSelected = false;
	
	public void onCountUpdate(int count){
		
	}

	/**
	 * Flips the label, every entry in contacts and the flag together. From false, the label
	 * becomes "Un-select All", every isSelected becomes true and the flag becomes true; the next
	 * tap reverses all three. notifyDataSetChanged then redraws the rows with the new flags.
	 */
	private void toggleAllSelect() {
		if (toggleSelected)
			tvSelectAll.setText("Select All");
		else
			tvSelectAll.setText("Un-select All");

		for (int i = 0; i < contacts.size(); i++) {
			ContactData cData = (ContactData)contacts.get(i);
			cData.isSelected = !toggleSelected;
		}
		toggleSelected = !toggleSelected;
		contactsAdapter.notifyDataSetChanged();
	}
}
