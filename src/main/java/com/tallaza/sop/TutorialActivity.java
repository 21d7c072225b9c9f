/*
 * Lists video tutorials and opens the tapped one in YouTubeViewerScreen. When the device is
 * connected, onCreate starts a chain of two background calls: the first logs this page visit for
 * the employee code stored at login. Only a reply that isn't null or a known error string starts
 * the second call, which downloads the tutorial list as JSON. The parsed items fill
 * arrayList_tutorialPojos, which both the adapter and the item click handler read by position.
 * Both tasks share pDialog and service and show the same retry alerts, and each retry starts a
 * fresh task of the same kind.
 */
package com.tallaza.sop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.tallaza.pojo.TutorialPojo;
import com.tallaza.sop.adapter.TutorialAdapter;
import com.tallaza.sop.network.NetworkUtil;
import com.tallaza.utils.AlertManager;
import com.tallaza.utils.RecyclerItemClickListener;
import com.tallaza.utils.YouTubeViewerScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorialActivity extends AppCompatActivity
{
	Toolbar toolbar;
	private ProgressDialog pDialog;
	private RecyclerView recyclerView_tutorial_lay_screen;
	/**
	 * Filled only by WatchLiveAsyncTask; the click handler indexes it by adapter position, so it
	 * must hold the same items the adapter was given.
	 */
	private List<TutorialPojo> arrayList_tutorialPojos = new ArrayList<TutorialPojo>();
	private TutorialAdapter tutorialAdapter = null;
	/**
	 * Replaced with a new instance inside each doInBackground, so the one built in onCreate is not
	 * the one that does the work.
	 */
	private WebServiceRequest service;
	/**
	 * Page label sent with the visit log as its third argument.
	 */
	private String PageName="Tutorial Page";



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_lay);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setTitle("Tutorials");
			toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
			setSupportActionBar(toolbar);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		recyclerView_tutorial_lay_screen = (RecyclerView) findViewById(R.id.recyclerView_tutorial_lay_screen);


		service = new WebServiceRequest();

		// Checking Internet Connection
		if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
			// Without a connection only this toast shows; no task starts, so the list stays empty
			// until the activity is created again.
			Toast.makeText(TutorialActivity.this, "Please Connect to Internet !", Toast.LENGTH_SHORT).show();
		} else {
			// Employee code saved under _Emp_Code_ during SplashScreen's profile parsing; an empty
			// string is sent if none was stored.
			String PparaEmpCode = PreferenceUtils.getFromPrefs(TutorialActivity.this, "_Emp_Code_", "");
			// log the page visit
			new PostInsertLoginLogAsyncTask().execute("http://portal.example/Webservice/crm.asmx",PparaEmpCode,PageName);
		}


		// Taps are caught by a touch listener on the RecyclerView, and the position it reports is
		// used directly as the list index.
		recyclerView_tutorial_lay_screen.addOnItemTouchListener(
				new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
					@Override public void onItemClick(View view, int position) {


						Intent i = new Intent(TutorialActivity.this,YouTubeViewerScreen.class);
						i.putExtra("youtube_code",arrayList_tutorialPojos.get(position).getUrlVideo().replace("https://www.youtube.com/watch?v=", ""));
						startActivity(i);
					}
				})
		);


	}


	/*
       Logs the page visit of the current employee,
       then loads the tutorial list
     */
	private class PostInsertLoginLogAsyncTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			// Indeterminate and not cancelable; WatchLiveAsyncTask reuses the same field, and it
			// starts only after this dialog is cancelled.
			pDialog = ProgressDialog.show(TutorialActivity.this, "", "Please Wait...", true, false);
		}

		@Override
		protected String doInBackground(String... params)
		{
			service = new WebServiceRequest();
			// Arguments in order: endpoint URL, employee code, page name, as passed to execute.
			return service.InsertSopLoginLog(params[0], params[1],params[2]);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The screen was destroyed (for example rotated) while the request ran
			if (isDestroyed()) {
				return;
			}
			pDialog.cancel();

			// null and the three exception names each give a retry alert that starts a fresh log
			// task, reading the employee code again; the exception names are matched ignoring
			// case.
			if (result == null)
			{
				AlertManager.showNonCancelableAlert(TutorialActivity.this, "Info", "A Network Error Has Occoured.\nDo You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String PparaEmpCode = PreferenceUtils.getFromPrefs(TutorialActivity.this, "_Emp_Code_", "");
						new PostInsertLoginLogAsyncTask().execute("http://portal.example/Webservice/crm.asmx",PparaEmpCode,PageName);
					}
				}, "Go Back", new DialogInterface.OnClickListener() {
					// Empty body: Go Back neither leaves the screen nor starts anything.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

			}
			else if (result.equalsIgnoreCase("SocketException"))
			{
				AlertManager.showNonCancelableAlert(TutorialActivity.this, "Socket Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String PparaEmpCode = PreferenceUtils.getFromPrefs(TutorialActivity.this, "_Emp_Code_", "");
						new PostInsertLoginLogAsyncTask().execute("http://portal.example/Webservice/crm.asmx",PparaEmpCode,PageName);
					}
				}, "Go Back", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

			}
			else if (result.equalsIgnoreCase("UnknownHostException"))
			{
				AlertManager.showNonCancelableAlert(TutorialActivity.this, "UnknownHost Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String PparaEmpCode = PreferenceUtils.getFromPrefs(TutorialActivity.this, "_Emp_Code_", "");
						new PostInsertLoginLogAsyncTask().execute("http://portal.example/Webservice/crm.asmx",PparaEmpCode,PageName);
					}
				}, "Go Back", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

			}
			else if (result.equalsIgnoreCase("Exception"))
			{
				AlertManager.showNonCancelableAlert(TutorialActivity.this, "Server Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String PparaEmpCode = PreferenceUtils.getFromPrefs(TutorialActivity.this, "_Emp_Code_", "");
						new PostInsertLoginLogAsyncTask().execute("http://portal.example/Webservice/crm.asmx",PparaEmpCode,PageName);
					}
				}, "Go Back", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

			}
			else if (result.equals("Username or password is incorrect"))
			{
				// This reply and False are compared case-sensitively, unlike the exception names
				// above, and both end the chain with a toast.
				Toast.makeText(TutorialActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
			}
			else if (result.equals("False"))
			{
				Toast.makeText(TutorialActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();

			}
			else {
					// Any other reply counts as a logged visit and starts the tutorial download
					// from the media service.
					new WatchLiveAsyncTask().execute("http://media.example/webservices/mobapp.asmx");
			}


		}
	}


	/*
  	Async Loader Class
  	Fetch Latest Media Url Async Task
 	*/
	private class WatchLiveAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute()
		{
			pDialog = ProgressDialog.show(TutorialActivity.this, "", "Please Wait...", true, false);
		}

		@Override
		protected String doInBackground(String... params)
		{
			service = new WebServiceRequest();
			// Returns the raw reply, which onPostExecute checks against the same null and error
			// strings as the log task.
			return service.GetYouTubeProcess(params[0]);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Same guard as in the log task: a destroyed activity gets no dialog work and no list
			// update.
			if (isDestroyed()) {
				return;
			}
			pDialog.cancel();

			if (result == null)
			{
				AlertManager.showNonCancelableAlert(TutorialActivity.this, "Info", "A Network Error Has Occoured.\nDo You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retrying repeats only the download, not the visit log.
						new WatchLiveAsyncTask().execute("http://media.example/webservices/mobapp.asmx");
					}
				}, "Go Back", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

			}
			else if (result.equalsIgnoreCase("SocketException"))
			{
				AlertManager.showNonCancelableAlert(TutorialActivity.this, "Socket Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new WatchLiveAsyncTask().execute("http://media.example/webservices/mobapp.asmx");
					}
				}, "Go Back", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

			}
			else if (result.equalsIgnoreCase("UnknownHostException"))
			{
				AlertManager.showNonCancelableAlert(TutorialActivity.this, "UnknownHost Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new WatchLiveAsyncTask().execute("http://media.example/webservices/mobapp.asmx");
					}
				}, "Go Back", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

			}
			else if (result.equalsIgnoreCase("Exception"))
			{
				AlertManager.showNonCancelableAlert(TutorialActivity.this, "Server Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new WatchLiveAsyncTask().execute("http://media.example/webservices/mobapp.asmx");
					}
				}, "Go Back", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

			}
			else if (result.equals("Username or password is incorrect"))
			{
				Toast.makeText(TutorialActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
			}
			else if (result.equals("False"))
			{
				Toast.makeText(TutorialActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();

			}
			else {
				// Parse the tutorial list and show it
				try {
					// Expects a top-level JSON array; each element is taken as text and parsed
					// again as an object.
					JSONArray jsonarray = new JSONArray(result);
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject explrObject = new JSONObject(jsonarray.getString(i));
						TutorialPojo tutorialPojo = new TutorialPojo();
						// Title and UrlVideo are required: a missing key throws, the catch skips
						// the adapter setup below, and the list shows nothing even though earlier
						// items were already added.
						tutorialPojo.setTitle(explrObject.getString("Title"));
						tutorialPojo.setUrlVideo(explrObject.getString("UrlVideo"));
						// Items are appended, so a second successful load would add them after the
						// first set.
						arrayList_tutorialPojos.add(tutorialPojo);
					}
					// The adapter gets the same list instance the click handler reads, which keeps
					// positions aligned.
					tutorialAdapter = new TutorialAdapter(TutorialActivity.this, arrayList_tutorialPojos);
					// Vertical linear layout and default item animations, set only once parsing
					// has succeeded.
					RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
					recyclerView_tutorial_lay_screen.setLayoutManager(mLayoutManager);
					recyclerView_tutorial_lay_screen.setItemAnimator(new DefaultItemAnimator());

					recyclerView_tutorial_lay_screen.setAdapter(tutorialAdapter);
				} catch (JSONException jsone) {
					jsone.printStackTrace();
				}
			}


		}
	}

	/*To go back to the previous screen*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {   //To go back when the toolbar's back button is pressed
		// Only the toolbar's home item is handled here; every other item falls through to the
		// default handling.
		switch (item.getItemId()) {
			case android.R.id.home:
				super.onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}








}
