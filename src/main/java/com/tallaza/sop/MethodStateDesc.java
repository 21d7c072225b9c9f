/*
 * Shows the description lines of one method statement category and opens the PDF documents linked
 * to them. onCreate reads the category id and name from the launching intent, titles the toolbar,
 * and loads the lines with AsyncIdeaCatWise, or offers a Retry/Exit dialog when offline. The lines
 * are parsed into OperationDetailModel objects held in CustomListViewValuesArr1. Tapping a line
 * whose Type is "PDF" runs AsyncOpenPdf with that line's id; the service returns URLs, and each
 * usable URL is handed to an ACTION_VIEW intent. The id of the last tapped PDF line is kept in
 * pdf_id so a Retry can repeat the request.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MethodStateDesc extends AppCompatActivity{

    public MethodStateDesc CustomListView1 = null;
    /**
     * Filled by AsyncIdeaCatWise, where list row i corresponds to element i. The tap handler reads
     * it by the same position.
     */
    public ArrayList<OperationDetailModel> CustomListViewValuesArr1 = new ArrayList<OperationDetailModel>();
    ListView list;
    OperationDescAdapter adapter;
    String NAMESPACE = "http://tempuri.org/";
    String MethodName="GetKCOperationalCategoryDesc";
    String SOAP_ACTION_CATEGORY=NAMESPACE+MethodName;
    private ArrayAdapter<String> listAdapter;
    /**
     * Read from the "opcatid" extra in onCreate and sent as the CategoryId request property.
     */
    private int StatementCatId;
    private String StatementCatName=null;
    /**
     * Static, so every AsyncOpenPdf retry dialog reads the id of the most recently tapped PDF
     * line.
     */
    private static int pdf_id;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.methodofstatement);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        System.out.println("Inside desc=" + MethodOfStatement.opcatname+",,"+MethodOfStatement.opcatid);
        CustomListView1 = this;
        Intent intent=getIntent();
        // If the extra is missing, the default 0 is sent to the service unchanged.
        StatementCatId=intent.getIntExtra("opcatid", 0);
        // If the extra is missing, this is null and the toolbar title is set to null.
        StatementCatName=intent.getStringExtra("opcatname");

        if(toolbar!=null){
            toolbar.setTitle(StatementCatName);
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            setSupportActionBar(toolbar);
        }
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);//set the back button

        list = (ListView) findViewById(R.id.listView2);
        // Same offline handling as the category screen: a non-cancelable dialog whose Retry starts
        // the load without checking again.
        if (NetworkUtil.getConnectivityStatus(MethodStateDesc.this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            AlertDialog no_internet_alert = new AlertDialog.Builder(MethodStateDesc.this).setCancelable(false).setTitle("No Internet Connection")
                    .setMessage("Do you want to try again?")
                    .setPositiveButton("Retry",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new AsyncIdeaCatWise().execute();
                                }
                            })
                    .setNegativeButton("Exit",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MethodStateDesc.this.finish();
                                }
                            }
                    ).create();
            no_internet_alert.show();

        }
        else {
            new AsyncIdeaCatWise().execute();
        }

    }

                    /** AsyncTask for Category **/

    private class AsyncIdeaCatWise extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        /**
         * Fetches the description lines for StatementCatId. It returns the raw reply string, or
         * null on any failure.
         */
        protected String doInBackground(String... params) {

            SoapObject OpprocedCat = new SoapObject(NAMESPACE, MethodName);
            // The id is added as an int property, unlike AsyncOpenPdf, which sends its id as a
            // string.
            OpprocedCat.addProperty("CategoryId", StatementCatId);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 encode the request in the form ASP.NET .asmx services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(OpprocedCat);

            HttpTransportSE aT = new HttpTransportSE(
                    "http://mobapp.example/webservices/mobapp.asmx");
            try {

                aT.call(SOAP_ACTION_CATEGORY, envelope);
                // A non-primitive response makes this cast throw, which the generic catch turns
                // into a null result.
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
            progressDialog = ProgressDialog.show(MethodStateDesc.this, "", "please wait...", false, false);
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was destroyed (for example rotated) while the request ran
            if (isDestroyed()) {
                return;
            }
            // The dialog is cancelled only after the destroyed check.
            progressDialog.cancel();
            // A failed call offers Retry, which reruns the whole load, or Exit, which closes this
            // screen.
            if (result == null) {
                AlertDialog no_internet_alert = new AlertDialog.Builder(MethodStateDesc.this).setCancelable(false).setTitle("No Internet Connection")
                        .setMessage("Do you want to retry again?")
                        .setPositiveButton("Retry",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        new AsyncIdeaCatWise().execute();
                                    }
                                })
                        .setNegativeButton("Exit",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MethodStateDesc.this.finish();
                                    }
                                }
                        ).create();
                no_internet_alert.show();
            }
            else if (result.equalsIgnoreCase("NoData")) {
                String[] values = new String[]{"No Record Found"};
                final ArrayList<String> message = new ArrayList<String>();
                message.addAll(Arrays.asList(values));
                listAdapter = new ArrayAdapter<String>(MethodStateDesc.this, R.layout.list_item, message);
                list.setAdapter(listAdapter);
            } else {
                try {

                    // Each element must have an int "opdescid", a string "Description", an int
                    // "fontstyle" and a string "Type". A missing key stops parsing at that
                    // element, and earlier lines stay in the list.
                    JSONArray jarray = new JSONArray(result);

                    for (int i = 0; i < jarray.length(); i++) {
                        OperationDetailModel model = new OperationDetailModel();

                        model.setId(jarray.getJSONObject(i).
                                getInt("opdescid"));
                        model.setDesc(jarray.getJSONObject(i)
                                .getString("Description")
                        );


                        model.setFontStyle(jarray.getJSONObject(i)
                                .getInt("fontstyle")
                        );
                        model.setType(jarray.getJSONObject(i).getString("Type"));
                        CustomListViewValuesArr1.add(model);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike the category adapter, this one also receives the ListView itself.
                adapter = new OperationDescAdapter(CustomListView1, CustomListViewValuesArr1, list);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The match is exact and case-sensitive, so a Type of "pdf" or any other
                        // value makes the tap do nothing.
                        if (CustomListViewValuesArr1.get(
                                position).getType().equals("PDF")) {
                            // Saved before the request starts so the retry dialog in AsyncOpenPdf
                            // can resend the same id.
                            MethodStateDesc.pdf_id = CustomListViewValuesArr1.get(position).getId();
                            // The id is sent as its decimal string, for example 42 becomes "42",
                            // in the "Id" property.
                            new AsyncOpenPdf().execute(String.valueOf(CustomListViewValuesArr1.get(position).getId()));

                        }
                    }
                });
            }

        }
    }

    private class AsyncOpenPdf extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        /**
         * Asks the service for the document URLs of one description line. params[0] is that line's
         * id as a string.
         */
        protected String doInBackground(String... params) {


            SoapObject fReq = new SoapObject(NAMESPACE, "GetKCStandardOperationProcedure");
            fReq.addProperty("Id", params[0]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(fReq);

            HttpTransportSE aT = new HttpTransportSE(
                    "http://mobapp.example/webservices/mobapp.asmx");
            try {

                // The SOAP action is the namespace followed by the method name, matching the
                // request object above.
                aT.call(NAMESPACE+"GetKCStandardOperationProcedure", envelope);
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
            progressDialog = ProgressDialog.show(MethodStateDesc.this, "", "please wait...", false, false);
        }

        @Override
        protected void onPostExecute(String result) {
            if (isDestroyed()) {
                return;
            }
            progressDialog.cancel();
            if (result == null) {
                AlertDialog no_internet_alert = new AlertDialog.Builder(MethodStateDesc.this).setCancelable(false).setTitle("No Internet Connection")
                        .setMessage("Do you want to retry again?")
                        .setPositiveButton("Retry",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Resends the static pdf_id, the id of the last PDF line
                                        // tapped.
                                        new AsyncOpenPdf().execute(String.valueOf(pdf_id));
                                    }
                                })
                        .setNegativeButton("Exit",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MethodStateDesc.this.finish();
                                    }
                                }
                        ).create();
                no_internet_alert.show();
            }
            else if (result.equalsIgnoreCase("NoData")) {
                // Only the tapped line has no document: the lines stay as they are
                Toast.makeText(MethodStateDesc.this, "No Record Found", Toast.LENGTH_SHORT).show();
            } else {

                try {

                    // Each element must have a string "URL".
                    JSONArray jarray = new JSONArray(result);

                    for (int i = 0; i < jarray.length(); i++) {
                        String str = jarray.getJSONObject(i).getString("URL");

                        // org.json's getString returns "null" for a JSON null, so both empty and
                        // null URLs are skipped. Every other URL opens its own viewer; an array
                        // with two URLs starts two activities.
                        if (!str.equals("") && !str.equals("null") ) {
                            //OPEN PDF
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                                // The surrounding catch covers ActivityNotFoundException when no
                                // installed app handles the URI, so one bad URL does not stop the
                                // loop.
                                startActivity(browserIntent);
                            }
                            catch (Exception e){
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

    /** Action Bar **/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key and returns to the category list.
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
