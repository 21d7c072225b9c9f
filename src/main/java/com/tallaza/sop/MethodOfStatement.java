/*
 * Shows the list of method statement categories fetched from a SOAP web service, and opens the
 * detail screen for the category the user taps. When a connection is available, onCreate first
 * logs the page visit for the employee code stored in preferences, using
 * PostInsertLoginLogAsyncTask. In either case it then fetches the categories with AsyncIdea or
 * offers a Retry/Exit dialog. AsyncIdea parses the JSON reply into Tips models held in
 * CustomListViewValuesArr, and the list adapter and the item click handler both read that list by
 * position. The tapped category's id and name go to MethodStateDesc as intent extras.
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

public class MethodOfStatement extends AppCompatActivity  {

    /**
     * Set to this activity in onCreate and passed to OperationDrwingAdapter as its activity.
     */
    public MethodOfStatement CustomListView = null;
    /**
     * Filled only by AsyncIdea.onPostExecute, where list row i corresponds to element i. The list
     * is never cleared, so each successful parse appends to it.
     */
    public ArrayList<Tips> CustomListViewValuesArr = new ArrayList<Tips>();
    ListView list;
    OperationDrwingAdapter adapter;
    String NAMESPACE = "http://tempuri.org/";
    String MethodName="GetKCOperationalCategory";
    /**
     * The SOAP action is the namespace with the method name appended, the same pattern
     * AsyncOpenPdf in MethodStateDesc builds inline.
     */
    String SOAP_ACTION_CATEGORY=NAMESPACE+MethodName;
    private ProgressDialog pDialog;
    ImageLoader imageLoader = new ImageLoader(this);
    private ArrayAdapter<String> listAdapter;
    public static String opcatid;
    public static String opcatname;
    public static String StatementCatId;
    public static String StatementCatName;
    Toolbar toolbar;
    private WebServiceRequest service;
    /**
     * Sent with the visit log, and sent again unchanged by every Retry in
     * PostInsertLoginLogAsyncTask.
     */
    private String PageName = "Method Of Statement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_civil_checklist);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        if(toolbar!=null){
            toolbar.setTitle("Method Statement");
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            setSupportActionBar(toolbar);
        }
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);//set the back button


        // When offline, only a toast is shown and no visit log is attempted; the category fetch
        // below handles its own offline case.
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            Toast.makeText(this, "Please Connect to Internet !", Toast.LENGTH_SHORT)
                    .show();
        }
        else
        {
            // Log this page visit for the current employee
            String Emp_Code = PreferenceUtils.getFromPrefs(this,
                    "_Emp_Code_", "");
            // The argument order is service URL, employee code, page name, matching params[0..2]
            // in doInBackground. If no code is stored, the empty-string default is sent.
            new PostInsertLoginLogAsyncTask().execute(
                    "http://crm.example/Webservice/crm.asmx", Emp_Code, PageName);
        }

        CustomListView = this;
        list = (ListView) findViewById(R.id.listView2);
        // A second connectivity check decides whether to fetch categories now or ask first.
        if (NetworkUtil.getConnectivityStatus(MethodOfStatement.this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            // The dialog is non-cancelable, so the user must pick Retry or Exit. Retry starts
            // AsyncIdea without checking again; if that attempt fails, its onPostExecute shows
            // this same dialog.
            AlertDialog no_internet_alert = new AlertDialog.Builder(MethodOfStatement.this).setCancelable(false).setTitle("No Internet Connection")
                    .setMessage("DO you want to try again?")
                    .setPositiveButton("Retry",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new AsyncIdea().execute();
                                }
                            })
                    .setNegativeButton("Exit",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MethodOfStatement.this.finish();
                                }
                            }
                    ).create();
            no_internet_alert.show();

        }
        else {
            // With plain execute(), AsyncTask runs tasks one at a time on its default serial
            // executor, so this fetch starts after the visit log task queued above has finished.
            new AsyncIdea().execute();
        }

    }//onCreate



    /**
     * Fetches the categories off the main thread. A null result means the call failed, "NoData"
     * means there are no categories, and anything else is parsed as a JSON array.
     */
    private class AsyncIdea extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;


        protected String doInBackground(String... params) {
            SoapObject Opcategory = new SoapObject(NAMESPACE, MethodName);
            // The request asks the service for categories of type "statement".
            Opcategory.addProperty("CategoryType", "statement");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 encode the request in the form ASP.NET .asmx services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Opcategory);

            HttpTransportSE aT = new HttpTransportSE(
                    "http://mobapp.example/webservices/mobapp.asmx");
            try {
                aT.call(SOAP_ACTION_CATEGORY, envelope);
                // If the response is not a primitive, the cast throws ClassCastException, which is
                // caught below and turned into a null result.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                return response.toString();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPreExecute() {
            // Non-cancelable progress dialog that stays up until onPostExecute cancels it.
            progressDialog = ProgressDialog.show(MethodOfStatement.this, "", "please wait...", false, false);
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was destroyed (for example rotated) while the request ran
            if (isDestroyed()) {
                return;
            }
            // The dialog is cancelled only after the destroyed check, so an early return leaves it
            // with the destroyed window.
            progressDialog.cancel();
            // A failed call offers the same Retry/Exit choice as the offline check in onCreate.
            if (result == null) {
                AlertDialog no_internet_alert = new AlertDialog.Builder(MethodOfStatement.this).setCancelable(false).setTitle("No Internet Connection")
                        .setMessage("DO you want to try again?")
                        .setPositiveButton("Retry",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        new AsyncIdea().execute();
                                    }
                                })
                        .setNegativeButton("Exit",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MethodOfStatement.this.finish();
                                    }
                                }
                        ).create();
                no_internet_alert.show();
            }
            else if (result.equalsIgnoreCase("NoData")) {
                String[] values = new String[]{"No Record Found"};
                final ArrayList<String> message = new ArrayList<String>();
                message.addAll(Arrays.asList(values));
                listAdapter = new ArrayAdapter<String>(MethodOfStatement.this, R.layout.list_item, message);
                list.setAdapter(listAdapter);
            } else {
                try {

                    // Each element must have an int "CategoryId" and a string "Categoryname". A
                    // missing key throws JSONException and stops the loop.
                    JSONArray jarray = new JSONArray(result);


                    for (int i = 0; i < jarray.length(); i++) {

                        Tips model = new Tips();
                        model.setId(jarray.getJSONObject(i).
                                getInt("CategoryId"));
                        model.setSubject(jarray.getJSONObject(i)
                                .getString("Categoryname"));
                        CustomListViewValuesArr.add(model);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is built even after a parse failure, so the list shows whatever was
                // parsed.
                adapter = new OperationDrwingAdapter(CustomListView, CustomListViewValuesArr);
                list.setAdapter(adapter);
            }
            // The listener is attached for every result, including null, where the list keeps
            // whatever adapter it had before.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The "No Record Found" row has no category behind it
                    if (position >= CustomListViewValuesArr.size()) {
                        // With the placeholder shown the model list is empty, so tapping row 0
                        // gives 0 ≥ 0 and ends here.
                        return;
                    }
                    Tips model = CustomListViewValuesArr
                            .get(position);
                    Intent i = new Intent(MethodOfStatement.this, MethodStateDesc.class);
                    // The id goes as an int extra and is read with getIntExtra in MethodStateDesc.
                    // The name becomes that screen's toolbar title.
                    i.putExtra("opcatid", model.getId());
                    i.putExtra("opcatname", model.getSubject());
                    MethodOfStatement.this.startActivity(i);
                }
            });
        }
    }


    /**
     * Records the page visit and maps the service's reply string to a retry alert, a toast, or no
     * reaction.
     */
    private class PostInsertLoginLogAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Stores the dialog in the activity field pDialog, which onPostExecute cancels.
            pDialog = ProgressDialog.show(MethodOfStatement.this, "", "Please Wait...", true, false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Replaces the service field on every run, including each retry.
            service = new WebServiceRequest();
            return service.InsertSopLoginLog(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (isDestroyed()) {
                return;
            }
            pDialog.cancel();
            // A null result and the three exception strings each show a non-cancelable alert.
            // Retry reads the employee code again and starts a new log task; Go Back only closes
            // the alert, leaving the category list usable.
            if (result == null) {
                AlertManager.showNonCancelableAlert(MethodOfStatement.this, "Info", "A Network Error Has Occoured.\nDo You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String Emp_Code = PreferenceUtils.getFromPrefs(MethodOfStatement.this,
                                "_Emp_Code_", "");
                        new PostInsertLoginLogAsyncTask().execute(
                                "http://crm.example/Webservice/crm.asmx", Emp_Code, PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            } else if (result.equalsIgnoreCase("SocketException")) {
                // Same retry flow as the null case; only the alert title differs.
                AlertManager.showNonCancelableAlert(MethodOfStatement.this, "Socket Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String Emp_Code = PreferenceUtils.getFromPrefs(MethodOfStatement.this,
                                "_Emp_Code_", "");
                        new PostInsertLoginLogAsyncTask().execute(
                                "http://crm.example/Webservice/crm.asmx", Emp_Code, PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else if (result.equalsIgnoreCase("UnknownHostException")) {
                AlertManager.showNonCancelableAlert(MethodOfStatement.this, "UnknownHost Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String Emp_Code = PreferenceUtils.getFromPrefs(MethodOfStatement.this,
                                "_Emp_Code_", "");
                        new PostInsertLoginLogAsyncTask().execute(
                                "http://crm.example/Webservice/crm.asmx", Emp_Code, PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else if (result.equalsIgnoreCase("Exception")) {
                // Same retry flow, titled as a server-side failure.
                AlertManager.showNonCancelableAlert(MethodOfStatement.this, "Server Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String Emp_Code = PreferenceUtils.getFromPrefs(MethodOfStatement.this,
                                "_Emp_Code_", "");
                        new PostInsertLoginLogAsyncTask().execute(
                                "http://crm.example/Webservice/crm.asmx", Emp_Code, PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
            else if (result.equals("Username or password is incorrect")) {
                Toast.makeText(MethodOfStatement.this,
                        "Not Available !", Toast.LENGTH_SHORT).show();
            } else if (result.equals("False")) {
                Toast.makeText(MethodOfStatement.this,
                        "Not Available !", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /** Action Bar **/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key; any other item goes to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
