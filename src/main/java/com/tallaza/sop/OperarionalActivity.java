/*
 * Lists operational categories fetched over SOAP and opens OperationDesc for the one tapped. When
 * online, PostInsertLoginLogAsyncTask first calls InsertSopLoginLog with the employee code and the
 * page name, and only a reply that matches none of its error markers starts AsyncIdea. When
 * offline, the Retry button of a dialog runs AsyncIdea directly, skipping that first call.
 * AsyncIdea calls GetKCOperationalCategory, parses the JSON array into Tips in
 * CustomListViewValuesArr and binds them to the ListView, or shows a single No Record Found row
 * for a NoData reply. A tapped row's id and name are stored in the static opcatid and opcatname
 * before the next screen starts.
 */
package com.tallaza.sop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaza.sop.adapter.OperationDrwingAdapter;
import com.tallaza.sop.network.NetworkUtil;
import com.tallaza.utils.AlertManager;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class OperarionalActivity extends  AppCompatActivity  {
    private WebServiceRequest service;
    ListView list;
    /**
     * Set to this in onCreate and passed to OperationDrwingAdapter as its first argument.
     */
    public OperarionalActivity CustomListView = null;
    /**
     * Parsed categories; the size of this list also decides which list positions can be clicked.
     */
    public ArrayList<Tips> CustomListViewValuesArr = new ArrayList<Tips>();
    OperationDrwingAdapter adapter;
    private ArrayAdapter<String> listAdapter;
    ImageLoader imageLoader = new ImageLoader(OperarionalActivity.this);
    String NAMESPACE = "http://tempuri.org/";
    String MethodName = "GetKCOperationalCategory";
    /**
     * Computed once, when the activity is constructed, from the two fields above in declaration
     * order, so it is the namespace immediately followed by the method name; later assignments to
     * either field would not change it.
     */
    String SOAP_ACTION_CATEGORY = NAMESPACE+MethodName;
    Toolbar toolbar;
    private ProgressDialog pDialog;
    /**
     * Static, so the last tapped category outlives this activity and is overwritten only by the
     * next tap.
     */
    public static String opcatid;
    public static String  opcatname;
    /**
     * Sent with the employee code in the first request.
     */
    private String PageName = "Operating Procedures";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_civil_checklist);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Operating Procedures");
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CustomListView = this;
        list=(ListView)findViewById(R.id.listView2);
        // Offline, Retry goes straight to AsyncIdea without checking connectivity again or making
        // the first request; Exit closes the screen.
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setCancelable(false)
                    .setTitle("No Internet Connection")
                    .setMessage("DO you want to try again?")
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            new AsyncIdea().execute();
                        }
                    })
                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            finish();
                        }
                    }).create().show();
        }
        else{
            // The employee code from preferences; an empty string is sent if it was never saved.
            String username = PreferenceUtils.getFromPrefs(this, "_Emp_Code_","");
            new PostInsertLoginLogAsyncTask().execute("http://sop-portal.example/Webservice/crm.asmx",username,PageName);
        }
    }
    /**
     * Reports this page visit; the reply is checked against the same marker strings as in
     * MyProfileActivity, and only an unmatched reply starts AsyncIdea.
     */
    private class PostInsertLoginLogAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(OperarionalActivity.this, "", "Please Wait...", true, false);

        }

        @Override
        protected String doInBackground(String... params) {
            service = new WebServiceRequest();
            return service.InsertSopLoginLog(params[0], params[1],params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was destroyed (for example rotated) while the request ran
            if (isDestroyed()) {
                return;
            }
            // This is the activity's pDialog field, separate from the progressDialog that
            // AsyncIdea keeps.
            pDialog.cancel();
            if (result == null) {
                AlertManager.showNonCancelableAlert(OperarionalActivity.this, "Info", "A Network Error Has Occoured.\nDo You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = PreferenceUtils.getFromPrefs(OperarionalActivity.this, "_Emp_Code_","");
                        // A fresh task instance on each retry, since an AsyncTask runs only once.
                        new PostInsertLoginLogAsyncTask().execute("http://sop-portal.example/Webservice/crm.asmx",username,PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    // With this empty handler, no category request is made after the failure.
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
            } else if (result.equalsIgnoreCase("SocketException")) {
                AlertManager.showNonCancelableAlert(OperarionalActivity.this, "Socket Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = PreferenceUtils.getFromPrefs(OperarionalActivity.this, "_Emp_Code_","");
                        new PostInsertLoginLogAsyncTask().execute("http://sop-portal.example/Webservice/crm.asmx",username,PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
            }
            else if (result.equalsIgnoreCase("UnknownHostException")) {
                AlertManager.showNonCancelableAlert(OperarionalActivity.this, "UnknownHost Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = PreferenceUtils.getFromPrefs(OperarionalActivity.this, "_Emp_Code_","");
                        new PostInsertLoginLogAsyncTask().execute("http://sop-portal.example/Webservice/crm.asmx",username,PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
            }
            else if (result.equalsIgnoreCase("Exception")) {
                AlertManager.showNonCancelableAlert(OperarionalActivity.this, "Server Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = PreferenceUtils.getFromPrefs(OperarionalActivity.this, "_Emp_Code_","");
                        new PostInsertLoginLogAsyncTask().execute("http://sop-portal.example/Webservice/crm.asmx",username,PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
            }
            else if (result.equals("Username or password is incorrect")) {
                // Either failure text stops the chain with a toast; no categories are fetched.
                Toast.makeText(OperarionalActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            }
            else if (result.equals("False")) {
                Toast.makeText(OperarionalActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            }
            else {
                // Starts the category fetch with no arguments; AsyncIdea does not read params.
                new AsyncIdea().execute();
            }
        }
    }
    /**
     * Fetches the categories of type operation over SOAP and fills the list, keeping its own
     * progress dialog in a field rather than using the activity's pDialog.
     */
    private class AsyncIdea extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... params) {
            SoapObject request = new SoapObject(NAMESPACE, MethodName);
            // The category type requested is fixed to operation.
            request.addProperty("CategoryType","operation");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request the way .NET ASMX services expect, inside the
            // SOAP 1.1 envelope chosen just above.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://results-service.example/webservices/mobapp.asmx");

            try{
                androidHttpTransport.call(SOAP_ACTION_CATEGORY, envelope);
                // The cast accepts only a simple string reply; a structured reply throws
                // ClassCastException, which the last catch turns into null.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                return response.toString();
            }
            catch (SocketTimeoutException e) {
                // All three catches only log, so a timeout, an unknown host, a SOAP fault or a bad
                // cast all reach onPostExecute as null and show the same No Internet Connection
                // dialog.
                e.printStackTrace();
            }
            catch (UnknownHostException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }
        @Override
        protected void onPostExecute(String result) {
            if (isDestroyed()) {
                return;
            }

            // Cancels the dialog from this task's onPreExecute, which has already run by the time
            // onPostExecute is called.
            progressDialog.cancel();
            if (result == null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        OperarionalActivity.this);
                alertDialogBuilder.setCancelable(false)
                        .setTitle("No Internet Connection")
                        .setMessage("DO you want to try again?")
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Retry repeats only the category request, not the page-visit
                                // request.
                                new AsyncIdea().execute();
                            }
                        })
                        .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                finish();
                            }
                        }).create().show();
            } else {
                // A NoData reply, in any letter case, shows a one-row plain list instead of
                // categories; CustomListViewValuesArr stays empty, so the click guard below
                // rejects that row.
                if (result.equalsIgnoreCase("NoData")) {
                    final ArrayList<String> message = new ArrayList<String>();
                    String[] Message = new String[]{"No Record Found"};
                    message.addAll(Arrays.asList(Message));
                    listAdapter = new ArrayAdapter<String>(OperarionalActivity.this, R.layout.list_item, message);
                    list.setAdapter(listAdapter);
                } else {
                    try{
                        // Each element must be an object with an integer CategoryId and a string
                        // Categoryname; getInt also accepts a numeric string such as "12".
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final Tips tempValues = new Tips();
                            tempValues.setId(jsonArray.getJSONObject(i).getInt("CategoryId"));
                            tempValues.setSubject(jsonArray.getJSONObject(i).getString("Categoryname"));
                            CustomListViewValuesArr.add(tempValues);
                        }
                    }catch (JSONException e) {
                        // Unlike MyProfileActivity, a parse error does not stop binding: rows
                        // parsed before the bad element are still shown, so if the third of five
                        // elements is malformed the list holds the first two.
                        e.printStackTrace();
                    }

                    adapter=new OperationDrwingAdapter(CustomListView,CustomListViewValuesArr);
                    list.setAdapter(adapter);
                }
            }
            // The click listener is attached after every outcome, including the null result, where
            // the list may have no adapter yet.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View v,int position, long id) {
                    // The "No Record Found" row has no category behind it
                    if (position >= CustomListViewValuesArr.size()) {
                        return;
                    }
                    // The selection is read from the clicked row's views, not from
                    // CustomListViewValuesArr, so it depends on the adapter's row layout having
                    // R.id.texter and R.id.textView1.
                    opcatid=((TextView)v.findViewById(R.id.texter)).getText().toString();
                    opcatname=((TextView)v.findViewById(R.id.textView1)).getText().toString();
                    // The Intent carries no extras; the selection is held only in the static
                    // fields set just above.
                    Intent i=new Intent(OperarionalActivity.this,OperationDesc.class);
                    startActivity(i);

                }
            });
        }
        @Override
        protected void onPreExecute() {
            // Not cancelable, so the list cannot be used until the call returns and onPostExecute
            // cancels it.
            progressDialog = ProgressDialog.show(OperarionalActivity.this, "", "please wait...", false, false);
        }
    }
    @Override
    public  boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's up arrow is handled, going back like the Back button; other items go
        // to the default handling.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
