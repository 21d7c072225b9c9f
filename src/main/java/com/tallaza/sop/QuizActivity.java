/*
 * Shows the list of quiz categories and opens a quiz viewer for the one the user taps. Two
 * background tasks run in a chain: the first posts a login log entry for this page, and only a
 * reply that is not one of the error markers starts the second, which fetches the categories as
 * JSON. Both tasks share the progress dialog and service fields, and each error reply offers a
 * retry that reruns the same task. The parsed categories go into one list, which backs both the
 * adapter and the tap handler.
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

import com.tallaza.pojo.QuizCategoryPojo;
import com.tallaza.sop.adapter.QuizCateAdapter;
import com.tallaza.sop.network.NetworkUtil;
import com.tallaza.utils.AlertManager;
import com.tallaza.utils.QuizViewerScreen;
import com.tallaza.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizActivity extends AppCompatActivity {
    Toolbar toolbar;

    /**
     * Shared by both tasks: each onPreExecute stores a new non-cancelable dialog here, and the
     * matching onPostExecute cancels it.
     */
    private ProgressDialog pDialog;
    /**
     * Replaced with a fresh instance in each doInBackground, so the instance made in onCreate is
     * overwritten before use.
     */
    private WebServiceRequest service;
    private RecyclerView recyclerView_quiz_cate_screen;
    /**
     * Filled only by QuizCateAsyncTask, which appends to it; the tap handler looks up categories
     * here by adapter position.
     */
    private List<QuizCategoryPojo> arrayList_quizCategoryPojos = new ArrayList<QuizCategoryPojo>();
    private QuizCateAdapter quizCateAdapter = null;

    /* Page name sent with the login log entry */
    private String PageName = "Quiz Page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_category_screen);

        /* set Custom toolbar */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Quiz");
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            setSupportActionBar(toolbar);
        }
        // The up arrow this shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView_quiz_cate_screen = (RecyclerView) findViewById(R.id.recyclerView_quiz_category_screen);

        //Calling The AsyncTasks
        service = new WebServiceRequest();
        // When offline, only a toast is shown, no task starts and the list stays empty, so no
        // categories appear.
        if (NetworkUtil.getConnectivityStatus(QuizActivity.this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            Toast.makeText(QuizActivity.this, "Please Connect to Internet !", Toast.LENGTH_SHORT).show();
        } else {
            String empID = PreferenceUtils.getFromPrefs(QuizActivity.this, "_Emp_Code_", "");
            // Arguments are read in doInBackground as params[0] the service URL, params[1] the
            // employee code and params[2] the page name.
            new PostInsertLoginLogAsyncTask().execute("http://myhome.example/Webservice/crm.asmx", empID, PageName);
        }

        recyclerView_quiz_cate_screen.addOnItemTouchListener(new RecyclerItemClickListener(QuizActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(QuizActivity.this, QuizViewerScreen.class);
                // The adapter is built over this same list, so a tapped row's position indexes the
                // matching category here.
                i.putExtra("cat_id", arrayList_quizCategoryPojos.get(position).getCatId());
                startActivity(i);
            }
        }));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow behaves like the back key.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //******************************************** Post Insert Login Log **************************
    private class PostInsertLoginLogAsyncTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot dismiss it; it stays until
            // onPostExecute cancels it.
            pDialog = ProgressDialog.show(QuizActivity.this, "", "Please Wait...", true, false);
        }

        protected String doInBackground(String... params) {
            service = new WebServiceRequest();
            // Runs off the main thread; the returned text is handed to onPostExecute, which sorts
            // it by the checks below.
            return service.InsertSopLoginLog(params[0], params[1], params[2]);
        }

        protected void onPostExecute(String result) {
            // The screen was destroyed (for example rotated) while the request ran
            if (isDestroyed()) {
                return;
            }
            pDialog.cancel();
            // A null reply is treated as a network failure, and Retry runs a new copy of this task
            // with the same arguments.
            if (null == result) {
                AlertManager.showNonCancelableAlert(QuizActivity.this, "Info", "A Network Error Has Occoured.\nDo You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String empID = PreferenceUtils.getFromPrefs(QuizActivity.this, "_Emp_Code_", "");
                        new PostInsertLoginLogAsyncTask().execute("http://myhome.example/Webservice/crm.asmx", empID, PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {
                    // Go Back does no work of its own, so the chain stops here and the category
                    // list is never loaded.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
            } else if (result.equalsIgnoreCase("SocketException")) {
                // These marker strings are compared ignoring case, so "socketexception" matches
                // too; each marker gets its own alert title but the same retry.
                AlertManager.showNonCancelableAlert(QuizActivity.this, "Socket Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String empID = PreferenceUtils.getFromPrefs(QuizActivity.this, "_Emp_Code_", "");
                        new PostInsertLoginLogAsyncTask().execute("http://myhome.example/Webservice/crm.asmx", empID, PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
            } else if (result.equalsIgnoreCase("UnknownHostException")) {
                AlertManager.showNonCancelableAlert(QuizActivity.this, "UnknownHost Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String empID = PreferenceUtils.getFromPrefs(QuizActivity.this, "_Emp_Code_", "");
                        new PostInsertLoginLogAsyncTask().execute("http://myhome.example/Webservice/crm.asmx", empID, PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
            } else if (result.equalsIgnoreCase("Exception")) {
                AlertManager.showNonCancelableAlert(QuizActivity.this, "Server Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String empID = PreferenceUtils.getFromPrefs(QuizActivity.this, "_Emp_Code_", "");
                        new PostInsertLoginLogAsyncTask().execute("http://myhome.example/Webservice/crm.asmx", empID, PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
            } else if (result.equals("Username or password is incorrect")) {
                // This and the "False" check use exact, case-sensitive comparison, and both only
                // show a toast without retry.
                Toast.makeText(QuizActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            } else if (result.equals("False")) {
                Toast.makeText(QuizActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            } else {
                // Any reply not matched above counts as success; for example "True" falls through
                // here and starts the category request with the stored employee code.
                String empID = PreferenceUtils.getFromPrefs(QuizActivity.this, "_Emp_Code_", "");
                new QuizCateAsyncTask().execute("http://services.example/webservices/mobapp.asmx", empID);
            }
        }
    }

    //******************************************** Post Category List **************************
    private class QuizCateAsyncTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(QuizActivity.this, "", "Please Wait...", true, false);
        }

        protected String doInBackground(String... params) {
            service = new WebServiceRequest();
            // Sends the service URL in params[0] and the employee code in params[1].
            return service.GetSOPQuiZCateProcess(params[0], params[1]);
        }

        protected void onPostExecute(String result) {
            // The same destroyed-screen guard as in the log task, checked before the dialog or the
            // list is touched.
            if (isDestroyed()) {
                return;
            }
            pDialog.cancel();
            // The error handling mirrors the log task, but Retry here reruns only the category
            // request, not the log entry.
            if (null == result) {
                AlertManager.showNonCancelableAlert(QuizActivity.this, "Info", "A Network Error Has Occoured.\nDo You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String empID = PreferenceUtils.getFromPrefs(QuizActivity.this, "_Emp_Code_", "");
                        new QuizCateAsyncTask().execute("http://services.example/webservices/mobapp.asmx", empID);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
            } else if (result.equalsIgnoreCase("SocketException")) {
                AlertManager.showNonCancelableAlert(QuizActivity.this, "Socket Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String empID = PreferenceUtils.getFromPrefs(QuizActivity.this, "_Emp_Code_", "");
                        new QuizCateAsyncTask().execute("http://services.example/webservices/mobapp.asmx", empID);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
            } else if (result.equalsIgnoreCase("UnknownHostException")) {
                AlertManager.showNonCancelableAlert(QuizActivity.this, "UnknownHost Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String empID = PreferenceUtils.getFromPrefs(QuizActivity.this, "_Emp_Code_", "");
                        new QuizCateAsyncTask().execute("http://services.example/webservices/mobapp.asmx", empID);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
            } else if (result.equalsIgnoreCase("Exception")) {
                AlertManager.showNonCancelableAlert(QuizActivity.this, "Server Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String empID = PreferenceUtils.getFromPrefs(QuizActivity.this, "_Emp_Code_", "");
                        new QuizCateAsyncTask().execute("http://services.example/webservices/mobapp.asmx", empID);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
            } else if (result.equals("Username or password is incorrect")) {
                Toast.makeText(QuizActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            } else if (result.equals("False")) {
                Toast.makeText(QuizActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The reply must be a JSON array whose elements each carry "CatId" and
                    // "CatTitle".
                    JSONArray jarry = new JSONArray(result);
                    for (int i = 0; i < jarry.length(); i++) {
                        // Each element is taken as text and parsed again as an object, so it may
                        // be either an object or a string holding one.
                        JSONObject object = new JSONObject(jarry.getString(i));
                        QuizCategoryPojo pojo = new QuizCategoryPojo();
                        pojo.setCatId(object.getString("CatId"));
                        pojo.setCatTitle(object.getString("CatTitle"));
                        // Appended without clearing first, so every category from this reply is
                        // added after whatever the list already holds.
                        arrayList_quizCategoryPojos.add(pojo);
                    }

                    // Reached only if every element parsed; a missing key throws before this
                    // point, leaving earlier categories in the list but with no adapter set.
                    quizCateAdapter = new QuizCateAdapter(QuizActivity.this, arrayList_quizCategoryPojos);
                    // The layout manager, animator and adapter are all set here rather than in
                    // onCreate, so the list shows nothing until the data arrives.
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView_quiz_cate_screen.setLayoutManager(mLayoutManager);
                    recyclerView_quiz_cate_screen.setItemAnimator(new DefaultItemAnimator());
                    recyclerView_quiz_cate_screen.setAdapter(quizCateAdapter);
                } catch (JSONException e) {
                    // A parse failure is only printed to the log; the user sees no message and the
                    // screen stays empty.
                    e.printStackTrace();
                }
            }
        }
    }
}
