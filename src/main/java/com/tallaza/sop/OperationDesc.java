/*
 * Shows the description lines of the operational category chosen earlier, read from the static
 * name and id held by OperarionalActivity, and opens linked documents when a line is tapped.
 * onCreate checks connectivity and starts AsyncIdeaCatWise, which makes a SOAP call for the
 * category. Its onPostExecute parses the JSON reply into CustomListViewValuesArr1, binds it to the
 * ListView and installs a click listener. Tapping a row of type "PDF" stores its id in the static
 * pdf_id and starts AsyncOpenPdf, which asks a second SOAP method for URLs and opens each one with
 * an ACTION_VIEW intent. In both tasks any failure becomes null, which brings up a non-cancelable
 * Retry/Exit dialog.
 */
package com.tallaza.sop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.tallaza.sop.adapter.OperationDescAdapter;
import com.tallaza.sop.model.OperationDetailModel;
import com.tallaza.sop.network.NetworkUtil;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class OperationDesc extends AppCompatActivity {
	  /**
	   * Set to this activity in onCreate and passed as the first argument when the list adapter is
	   * built.
	   */
	  public OperationDesc CustomListView1 = null;
	  /**
	   * Parsed rows in server order, so a list position is also an index here; the click handler
	   * relies on that to find the tapped row. Rows are only ever appended, never cleared.
	   */
	  public ArrayList<OperationDetailModel> CustomListViewValuesArr1 = new ArrayList<OperationDetailModel>();
	    OperationDescAdapter adapter;
	    ListView list;
	    private ArrayAdapter<String> listAdapter;
	    /**
	     * Static id of the last tapped PDF row, kept so that Retry after a failed document request
	     * can resend the same id, since the task's own parameters are not kept.
	     */
	    private static  int pdf_id;
	    Toolbar toolbar;

	    String NAMESPACE = "http://tempuri.org/";
	    String MethodName = "GetKCOperationalCategoryDesc";
	    /**
	     * The SOAP action is the namespace followed by the method name.
	     */
	    String SOAP_ACTION_CATEGORY = NAMESPACE + MethodName;

	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_civil_checklist);
	        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	        if (toolbar != null) {
	            toolbar.setTitle(OperarionalActivity.opcatname);
	            toolbar.setTitleTextColor(getResources().getColor(
	                    android.R.color.white));
	            setSupportActionBar(toolbar);
	        }
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        System.out.println("Inside desc=" + OperarionalActivity.opcatname + ",," + OperarionalActivity.opcatid);
	        CustomListView1 = this;
	        list = (ListView) findViewById(R.id.listView2);
	        // Only TYPE_NOT_CONNECTED blocks the load. The dialog cannot be dismissed, so the user
	        // must pick Retry or Exit. Retry starts the request without checking connectivity
	        // again; if that request fails, its null result shows the dialog in onPostExecute.
	        if (NetworkUtil.getConnectivityStatus(OperationDesc.this) == NetworkUtil.TYPE_NOT_CONNECTED) {
	            AlertDialog alert2 =
	                    new AlertDialog.Builder(OperationDesc.this).setCancelable(false)
	                            .setTitle("No Internet Connection")
	                            .setMessage("Do you want to try again?")
	                            .setPositiveButton("Retry",
	                                    new DialogInterface.OnClickListener() {
	                                        public void onClick(DialogInterface dialog,
	                                                            int which) {
	                                            new AsyncIdeaCatWise().execute();
	                                        }
	                                    })
	                            .setNegativeButton("Exit",
	                                    new DialogInterface.OnClickListener() {
	                                        public void onClick(DialogInterface dialog,
	                                                            int which) {
	                                            finish();
	                                        }
	                                    }).create();
	            alert2.show();
	        } else {
	            new AsyncIdeaCatWise().execute();
	        }

	    }

	    private class AsyncIdeaCatWise extends AsyncTask<String, Void, String> {
	        ProgressDialog progressDialog;

	        @Override
	        protected void onPreExecute() {
	            // Non-cancelable progress dialog, closed at the start of onPostExecute once the
	            // call ends.
	            progressDialog = ProgressDialog.show(OperationDesc.this, "", "please wait...",
	                    false, false);
	        }

	        @Override
	        protected String doInBackground(String... params) {
	            SoapObject request = new SoapObject(NAMESPACE, MethodName);
	            // The category id is sent as an Integer property named CategoryId.
	            request.addProperty("CategoryId", Integer.valueOf(OperarionalActivity.opcatid));
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            // The dotNet flag makes ksoap2 write the request in the form that .NET ASMX
	            // services expect.
	            envelope.dotNet = true;
	            envelope.setOutputSoapObject(request);
	            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.sop-service.example/webservices/mobapp.asmx");
	            try {
	                androidHttpTransport.call(SOAP_ACTION_CATEGORY, envelope);
	                // The reply is read as a single primitive whose text is either a JSON array or
	                // the marker "NoData". A reply of another shape fails this cast and lands in
	                // the generic catch.
	                SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
	                return resultString.toString();
	            } catch (SocketTimeoutException e) {
	                e.printStackTrace();

	            } catch (UnknownHostException e) {
	                e.printStackTrace();

	            } catch (Exception e) {
	                e.printStackTrace();

	            }
	            // Timeouts, unknown hosts and every other exception all end here as null, which
	            // onPostExecute treats as a connection problem.
	            return null;

	        }

	        @Override
	        protected void onPostExecute(String jsonString) {
	            // The screen was destroyed (for example rotated) while the request ran
	            if (isDestroyed()) {
	                return;
	            }

	            // The progress dialog closes before the branching, so it goes away on every
	            // outcome: error, no data or success.
	            progressDialog.cancel();

	            if (jsonString == null) {
	                AlertDialog alert = new AlertDialog.Builder(OperationDesc.this).setCancelable(false)
	                        .setTitle("No Internet Connection")
	                        .setMessage("Do you want to retry again?")
	                        .setPositiveButton("Retry",
	                                new DialogInterface.OnClickListener() {
	                                    public void onClick(DialogInterface dialog,
	                                                        int which) {
	                                        new AsyncIdeaCatWise().execute();
	                                    }
	                                })
	                        .setNegativeButton("Exit",
	                                new DialogInterface.OnClickListener() {
	                                    public void onClick(DialogInterface dialog,
	                                                        int which) {
	                                        finish();
	                                    }
	                                }).create();
	                alert.show();
	            } else if (jsonString.equalsIgnoreCase("NoData")) {
	                // Shows one plain text row through an ArrayAdapter instead of model rows. No
	                // click listener is set in this branch.
	                String[] itemList = {"No Record Found"};
	                List<String> message = new ArrayList<>();
	                message.addAll(Arrays.asList(itemList));
	                listAdapter = new ArrayAdapter<String>(OperationDesc.this,
	                        R.layout.list_item, message);
	                list.setAdapter(listAdapter);
	            } else {
	                try {
	                    // If one element is malformed, parsing stops there, but the adapter below
	                    // is still built from the rows added so far. For example, if element 3
	                    // lacks "Type", rows 0 to 2 are shown.
	                    JSONArray jArray = new JSONArray(jsonString);
	                    for (int i = 0; i < jArray.length(); i++) {
	                        OperationDetailModel model = new OperationDetailModel();
	                        // Each element must carry an int opdescid, a Description, an int
	                        // fontstyle and a Type string.
	                        model.setId(jArray.getJSONObject(i).getInt("opdescid"));
	                        model.setDesc(jArray.getJSONObject(i).getString("Description"));
	                        model.setFontStyle(jArray.getJSONObject(i).getInt("fontstyle"));
	                        model.setType(jArray.getJSONObject(i).getString("Type"));
	                        CustomListViewValuesArr1.add(model);
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	                adapter = new OperationDescAdapter(CustomListView1, CustomListViewValuesArr1, list);
	                list.setAdapter(adapter);
	                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                    @Override
	                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	                        // Only rows whose Type equals "PDF" exactly (case-sensitive) react to
	                        // a tap; taps on other rows are ignored.
	                        if (CustomListViewValuesArr1.get(i).getType().equals("PDF")) {
	                            // Stored before the task starts, so the Retry dialog in
	                            // AsyncOpenPdf can reuse it.
	                            pdf_id = CustomListViewValuesArr1.get(i).getId();
	                            new AsyncOpenPdf().execute(String.valueOf(CustomListViewValuesArr1.get(i).getId()));
	                        }

	                    }
	                });
	            }
	        }
	    }


	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	                // The toolbar's up arrow behaves like the Back button.
	                super.onBackPressed();
	                return true;
	            default:
	                return super.onOptionsItemSelected(item);
	        }
	    }

	    private class AsyncOpenPdf extends AsyncTask<String, Void, String>
	    {
	        ProgressDialog progressDialog;
	        @Override
	        protected void onPreExecute() {
	            progressDialog = ProgressDialog.show(OperationDesc.this, "", "please wait...",
	                    false, false);
	        }

	        @Override
	        protected String doInBackground(String... params) {
	            String method = "GetKCStandardOperationProcedure";
	            SoapObject request = new SoapObject(NAMESPACE, method);
	            // Unlike the category request, this id is sent as a String, taken from the task's
	            // first parameter.
	            request.addProperty("Id", params[0]);
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope.dotNet = true;
	            envelope.setOutputSoapObject(request);
	            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.sop-service.example/webservices/mobapp.asmx");
	            try {
	                androidHttpTransport.call(NAMESPACE + method, envelope);
	                SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
	                return resultString.toString();
	            } catch (SocketTimeoutException e) {
	                e.printStackTrace();

	            } catch (UnknownHostException e) {
	                e.printStackTrace();

	            } catch (Exception e) {
	                e.printStackTrace();

	            }
	            // As in the category task, every failure becomes null and the retry dialog is
	            // shown.
	            return null;

	        }

	        @Override
	        protected void onPostExecute(String jsonString) {
	            if (isDestroyed()) {
	                return;
	            }
	            progressDialog.cancel();

	            if (jsonString == null) {
	                AlertDialog alert = new AlertDialog.Builder(OperationDesc.this).setCancelable(false)
	                        .setTitle("No Internet Connection")
	                        .setMessage("Do you want to retry again?")
	                        .setPositiveButton("Retry",
	                                new DialogInterface.OnClickListener() {
	                                    public void onClick(DialogInterface dialog,
	                                                        int which) {
	                                        // Resends the id stored when the row was tapped.
	                                        new AsyncOpenPdf().execute(String.valueOf(pdf_id));
	                                    }
	                                })
	                        .setNegativeButton("Exit",
	                                new DialogInterface.OnClickListener() {
	                                    public void onClick(DialogInterface dialog,
	                                                        int which) {
	                                        finish();
	                                    }
	                                }).create();
	                alert.show();
	            } else if (jsonString.equalsIgnoreCase("NoData")) {
	                // Only the tapped line has no document: the lines stay as they are
	                Toast.makeText(OperationDesc.this, "No Record Found", Toast.LENGTH_SHORT).show();
	            } else {

	                try {
	                    JSONArray jsonArray = new JSONArray(jsonString);
	                    for (int i = 0; i < jsonArray.length(); i++) {
	                        // Each element's URL is opened in turn, so a reply with two usable
	                        // URLs starts two viewer activities. An empty value or the text "null"
	                        // is skipped; org.json's getString gives "null" for a JSON null.
	                        String url = jsonArray.getJSONObject(i).getString("URL");
	                        if (!url.equals("") && !url.equals("null")) {
	                            try {

	                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                                startActivity(intent);
	                            } catch (Exception e) {
	                                e.printStackTrace();
	                            }

	                        }
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }

	            }
	        }
	    }
}
