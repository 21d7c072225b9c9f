/*
 * Shows a two-column grid of topic tiles for code-book PDFs. When the device is online, onCreate
 * first records the page visit through PostInsertLoginLogAsyncTask, using the stored employee code
 * and PageName. Only if that reply is not an error or refusal marker does its onPostExecute start
 * GetPdfTopicAsyncTask, which fetches the topics, fills arrayList_pdfTopicPojos and attaches the
 * grid's layout manager and adapter. Both tasks share the pDialog and service fields, and they
 * never overlap because the second is only started from the first's onPostExecute. Tapping the
 * tile at position 0 or 1 opens AllPdfActivity with that tile's id and title; any other tile opens
 * DownloaddedPdfList.
 */
package com.tallaza.sop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.tallaza.pojo.PdfTopicPojo;
import com.tallaza.sop.adapter.PdfTopicAdapter;
import com.tallaza.sop.network.NetworkUtil;
import com.tallaza.utils.AlertManager;
import com.tallaza.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfTopicViewActivity extends AppCompatActivity {

    /**
     * Found in onCreate, but its layout manager and adapter are only attached after the topics
     * load successfully.
     */
    private RecyclerView recyclerView_pdf_main_topic_screen = null;
    PdfTopicAdapter pdfTopicAdapter = null;
    /**
     * Filled only by GetPdfTopicAsyncTask. The tap handler indexes it by grid position.
     */
    private List<PdfTopicPojo> arrayList_pdfTopicPojos = new ArrayList<>();
    Toolbar toolbar;
    private ProgressDialog pDialog;
    /**
     * Replaced by a new WebServiceRequest in each task's doInBackground.
     */
    private WebServiceRequest service;
    /**
     * Sent as the third value of the visit-log call, naming this screen.
     */
    private String PageName = "Civil Engineering IS Code Books Page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_topic_view_activity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Civil Engineering IS Code Books");
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView_pdf_main_topic_screen = (RecyclerView) findViewById(R.id.recyclerView_pdf_main_topic_screen);

        // When offline, the screen only shows a toast: no request is made and no retry is offered,
        // so the grid stays empty.
        if (NetworkUtil.getConnectivityStatus(PdfTopicViewActivity.this) == NetworkUtil.TYPE_NOT_CONNECTED)
        {
            Toast.makeText(PdfTopicViewActivity.this, "Please Connect to Internet !", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // If no employee code was saved, the empty string given as the default is sent.
            String Emp_Code=PreferenceUtils.getFromPrefs(PdfTopicViewActivity.this,
                    "_Emp_Code_","");
            // The parameters are endpoint, employee code and page name, in that order, and
            // doInBackground reads them by index.
            new PostInsertLoginLogAsyncTask().execute("http://crm-portal.example/Webservice/crm.asmx",Emp_Code,PageName);
        }

        recyclerView_pdf_main_topic_screen.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The choice depends on position, not on the tile's data. For example,
                        // with three tiles the one at position 2 opens the downloaded list
                        // whatever its id or type.
                        if (position == 0 || position == 1) {
                            Intent intent = new Intent(PdfTopicViewActivity.this, AllPdfActivity.class);
                            // The id and title are the strings read from "Id" and "Title" in the
                            // topic reply.
                            intent.putExtra("pdf_id", arrayList_pdfTopicPojos.get(position).getId());
                            intent.putExtra("title", arrayList_pdfTopicPojos.get(position).getTitle());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(PdfTopicViewActivity.this, DownloaddedPdfList.class);
                            startActivity(intent);
                        }

                    }
                }));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class PostInsertLoginLogAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The progress dialog is indeterminate and non-cancelable. It is kept in the shared
            // pDialog field so onPostExecute can close it.
            pDialog = ProgressDialog.show(PdfTopicViewActivity.this, "", "Please Wait...", true, false);
        }

        @Override
        protected String doInBackground(String... params) {
            service = new WebServiceRequest();
            // The returned string is checked in onPostExecute against marker values.
            return service.InsertSopLoginLog(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // The screen was destroyed (for example rotated) while the request ran
            if (isDestroyed()) {
                return;
            }
            pDialog.cancel();
            // Checks run in this order: null, then three exception markers compared without regard
            // to case, then two refusal texts compared exactly. Any other reply counts as success.
            if (jsonString == null) {
                AlertManager.showNonCancelableAlert(PdfTopicViewActivity.this, "Info",
                        "A Network Error Has Occoured.\nDo You Want To Retry Again?", "Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The employee code is read again from preferences on every retry.
                                String Emp_Code = PreferenceUtils.getFromPrefs(PdfTopicViewActivity.this,
                                        "_Emp_Code_", "");
                                new PostInsertLoginLogAsyncTask().execute("http://crm-portal.example/Webservice/crm.asmx", Emp_Code, PageName);
                            }
                        }, "Go Back", new DialogInterface.OnClickListener() {
                    // Go Back has an empty body and does not finish the activity, so the screen
                    // stays open with an empty grid.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            } else if (jsonString.equalsIgnoreCase("SocketException")) {

                AlertManager.showNonCancelableAlert(PdfTopicViewActivity.this,
                        "Socket Exception", "Do You Want To Retry Again?", "Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String Emp_Code = PreferenceUtils.getFromPrefs(PdfTopicViewActivity.this,
                                        "_Emp_Code_", "");
                                new PostInsertLoginLogAsyncTask().execute("http://crm-portal.example/Webservice/crm.asmx", Emp_Code, PageName);
                            }
                        }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            } else if (jsonString.equalsIgnoreCase("UnknownHostException")) {

                AlertManager.showNonCancelableAlert(PdfTopicViewActivity.this,
                        "UnknownHost Exception", "Do You Want To Retry Again?", "Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String Emp_Code = PreferenceUtils.getFromPrefs(PdfTopicViewActivity.this,
                                        "_Emp_Code_", "");
                                new PostInsertLoginLogAsyncTask().execute("http://crm-portal.example/Webservice/crm.asmx", Emp_Code, PageName);
                            }
                        }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            } else if (jsonString.equalsIgnoreCase("Exception")) {
                AlertManager.showNonCancelableAlert(PdfTopicViewActivity.this,
                        "Server Exception", "Do You Want To Retry Again?", "Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String Emp_Code = PreferenceUtils.getFromPrefs(PdfTopicViewActivity.this,
                                        "_Emp_Code_", "");
                                new PostInsertLoginLogAsyncTask().execute("http://crm-portal.example/Webservice/crm.asmx", Emp_Code, PageName);
                            }
                        }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            } else if (jsonString.equals("Username or password is incorrect")) {
                // This refusal and "False" only show a toast; the topic list is never requested.
                Toast.makeText(PdfTopicViewActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            } else if (jsonString.equals("False")) {
                Toast.makeText(PdfTopicViewActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            } else {
                // The topic fetch is chained here so that it runs only after the visit log has
                // succeeded. The log reply is not used apart from this check.
                new GetPdfTopicAsyncTask().execute("http://www.sop-service.example/webservices/mobapp.asmx");
            }

        }
    }

    private class GetPdfTopicAsyncTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute() {
            // Reuses the shared pDialog field. This is possible because this task only starts
            // after the log task has closed its own dialog.
            pDialog = ProgressDialog.show(PdfTopicViewActivity.this, "", "Please Wait...", true, false);
        }

        @Override
        protected String doInBackground(String... params)
        {
            service = new WebServiceRequest();
            // The reply is checked against the same markers as the log call before it is parsed.
            return service.GetPdfMainTopicProcess(params[0]);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (isDestroyed()) {
                return;
            }
            // The dialog closes before branching, so it goes away on every outcome.
            pDialog.cancel();
            if (jsonString == null) {
                AlertManager.showNonCancelableAlert(PdfTopicViewActivity.this, "Info",
                        "A Network Error Has Occoured.\nDo You Want To Retry Again?", "Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new GetPdfTopicAsyncTask().execute("http://www.sop-service.example/webservices/mobapp.asmx");
                            }
                        }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            } else if (jsonString.equalsIgnoreCase("SocketException")) {
                AlertManager.showNonCancelableAlert(PdfTopicViewActivity.this,
                        "Socket Exception", "Do You Want To Retry Again?", "Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new GetPdfTopicAsyncTask().execute("http://www.sop-service.example/webservices/mobapp.asmx");
                            }
                        }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            } else if (jsonString.equalsIgnoreCase("UnknownHostException")) {
                AlertManager.showNonCancelableAlert(PdfTopicViewActivity.this,
                        "UnknownHost Exception", "Do You Want To Retry Again?", "Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new GetPdfTopicAsyncTask().execute("http://www.sop-service.example/webservices/mobapp.asmx");
                            }
                        }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            } else if (jsonString.equalsIgnoreCase("Exception")) {
                AlertManager.showNonCancelableAlert(PdfTopicViewActivity.this,
                        "Server Exception", "Do You Want To Retry Again?", "Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new GetPdfTopicAsyncTask().execute("http://www.sop-service.example/webservices/mobapp.asmx");
                            }
                        }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else if (jsonString.equals("Username or password is incorrect")) {
                Toast.makeText(PdfTopicViewActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            } else if (jsonString.equals("False")) {
                Toast.makeText(PdfTopicViewActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element is taken in string form and parsed again as an
                        // object.
                        JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                        PdfTopicPojo pdfTopicPojo = new PdfTopicPojo();
                        // "Id", "Title" and "Type" are all required. A missing key throws before
                        // the adapter is built, so no grid appears at all, even though earlier
                        // tiles were already added to the list. For example, if the second element
                        // lacks Title, the list holds one topic but nothing is shown.
                        pdfTopicPojo.setId(jsonObject.getString("Id"));
                        pdfTopicPojo.setTitle(jsonObject.getString("Title"));
                        pdfTopicPojo.setType(jsonObject.getString("Type"));
                        arrayList_pdfTopicPojos.add(pdfTopicPojo);
                    }

                    pdfTopicAdapter = new PdfTopicAdapter(PdfTopicViewActivity.this, arrayList_pdfTopicPojos);
                    // Lays the tiles out in a grid two columns wide.
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                    recyclerView_pdf_main_topic_screen.setLayoutManager(mLayoutManager);
                    recyclerView_pdf_main_topic_screen.setItemAnimator(new DefaultItemAnimator());
                    recyclerView_pdf_main_topic_screen.setAdapter(pdfTopicAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
