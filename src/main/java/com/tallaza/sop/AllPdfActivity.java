/*
 * Shows a two-column grid of PDF entries for one topic. onCreate reads the "title" and "pdf_id"
 * extras and, if a network is reported, starts GetAllPdfAsyncTask, which calls
 * WebServiceRequest.GetSOPPDFFilesProcess off the main thread with the service URL and pdfId.
 * onPostExecute maps special replies (null, exception names, "False", a login-failure message) to
 * retry dialogs or toasts. Any other reply is parsed as a JSON array into AllPdfPojo items that
 * back an AllPdfAdapter. The shared pDialog field is set in onPreExecute and cancelled in
 * onPostExecute, so each task run shows and then dismisses one dialog.
 */
package com.tallaza.sop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.tallaza.pojo.AllPdfPojo;
import com.tallaza.sop.adapter.AllPdfAdapter;
import com.tallaza.sop.network.NetworkUtil;
import com.tallaza.utils.AlertManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPdfActivity extends AppCompatActivity 
{
    private ProgressDialog pDialog;
    
    private WebServiceRequest service; 
    
    Toolbar toolbar ;

    /**
     * Parsed entries build up here, and the adapter is created over this same list; each
     * successful parse appends to it rather than replacing it.
     */
    private List<AllPdfPojo> arrayList_AllPdfPojos = new ArrayList<AllPdfPojo>();

    private RecyclerView recyclerView_all_pdfview_activity_screen = null ; 

    AllPdfAdapter allPdfAdapter = null ; 

    /**
     * Topic id from the launching intent; every retry reuses it, so a retried request asks for the
     * same topic.
     */
    private String pdfId = null ; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_activity_screen);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
        
        if (toolbar != null) 
        {
            toolbar.setTitle(getIntent().getStringExtra("title"));
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            setSupportActionBar(toolbar);
        }
        // The up arrow enabled here is handled by the android.R.id.home case in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pdfId = getIntent().getStringExtra("pdf_id");
        
        recyclerView_all_pdfview_activity_screen = (RecyclerView)findViewById(R.id.recyclerView_all_pdfview_activity_screen);
        
		// With no connection only a toast is shown and no request starts, so the grid stays empty
		// until the screen is opened again.
		if (NetworkUtil.getConnectivityStatus(this)==NetworkUtil.TYPE_NOT_CONNECTED) 
		{
			Toast.makeText(getApplicationContext(), "Please Connect To Internet !", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The first parameter is the service endpoint and the second the topic id;
			// doInBackground passes them on in that order.
			new GetAllPdfAsyncTask().execute("http://www.service-host.example/webservices/mobapp.asmx", pdfId);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case android.R.id.home:
				// The toolbar's up arrow acts like the back button and returns to the previous
				// screen instead of launching a parent activity.
				super.onBackPressed();
				return true;
	
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private class GetAllPdfAsyncTask extends AsyncTask<String, Void, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			// The dialog is indeterminate and can't be cancelled, so it stays up until
			// onPostExecute cancels it.
			pDialog = ProgressDialog.show(AllPdfActivity.this, "", "Please Wait...", true, false);
			
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			// Runs on a background thread; each run creates a fresh WebServiceRequest and stores
			// it in the shared service field.
			service = new WebServiceRequest();
			
			return service.GetSOPPDFFilesProcess(params[0], params[1]);
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			// The screen was destroyed (for example rotated) while the request ran
			if (isDestroyed()) {
				return;
			}
			pDialog.cancel();
			
			// Null counts as a network failure, and it must be tested before the string
			// comparisons below, which would otherwise throw a NullPointerException.
			if (result==null) 
			{
				AlertManager.showNonCancelableAlert(AllPdfActivity.this, "Info", "A Network Error Has Occoured.\nDo You Want To Retry Again?", "Retry", new android.content.DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						
						// Retry builds a new task because an AsyncTask instance can be executed
						// only once.
						new GetAllPdfAsyncTask().execute("http://www.service-host.example/webservices/mobapp.asmx", pdfId);
					}
				}, "Go Back", new android.content.DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						
					}
				});
			}
			else if (result.equalsIgnoreCase("SocketException"))
			{
				AlertManager.showNonCancelableAlert(AllPdfActivity.this, "Socket Exception",
						"Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
									new GetAllPdfAsyncTask().execute("http://www.service-host.example/webservices/mobapp.asmx", pdfId);
								
							}
						}, "Go Back", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						});
			}
			else if (result.equalsIgnoreCase("UnknownHostException"))
			{
				AlertManager.showNonCancelableAlert(AllPdfActivity.this, "UnknownHost Exception",
						"Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
									new GetAllPdfAsyncTask().execute("http://www.service-host.example/webservices/mobapp.asmx", pdfId);
								
							}
						}, "Go Back", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						});
			}
			else if (result.equalsIgnoreCase("Exception"))
			{
				AlertManager.showNonCancelableAlert(AllPdfActivity.this, "Server Exception",
						"Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
									new GetAllPdfAsyncTask().execute("http://www.service-host.example/webservices/mobapp.asmx", pdfId);
								
							}
						}, "Go Back", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						});
			}
			else if (result.equals("Username or password is incorrect"))
			{
				Toast.makeText(AllPdfActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
			}
			
			
			else if (result.equals("False")) 
			{
				Toast.makeText(AllPdfActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();	
			}
			else 
			{
				try {
					
				// Any other reply is taken as a JSON array such as [{"Title":"A","PDFFiles":"B"}];
				// each element is read as a string and parsed again as an object.
				JSONArray jsonArray = new JSONArray(result);
				
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject jsonObject = new JSONObject(jsonArray.getString(i));

						AllPdfPojo allPdfPojo = new AllPdfPojo();
						
						// If a key is missing, getString throws JSONException, which ends the loop
						// and skips the adapter setup below.
						allPdfPojo.setPDFFiles(jsonObject.getString("PDFFiles"));

						allPdfPojo.setTitle(jsonObject.getString("Title"));

						arrayList_AllPdfPojos.add(allPdfPojo);
					}

					allPdfAdapter = new AllPdfAdapter(AllPdfActivity.this, arrayList_AllPdfPojos);

					// Two columns per row.
					GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);

					recyclerView_all_pdfview_activity_screen.setLayoutManager(layoutManager);

					recyclerView_all_pdfview_activity_screen.setItemAnimator(new DefaultItemAnimator());

					recyclerView_all_pdfview_activity_screen.setAdapter(allPdfAdapter);
					
				} catch (JSONException e) {
					// Malformed JSON is only logged, and the grid then has no adapter.
					e.printStackTrace();
				}
				
			}
		}
	}

}
