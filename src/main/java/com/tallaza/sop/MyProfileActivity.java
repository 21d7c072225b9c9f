/*
 * Shows the user's name and email from stored preferences. When a network is available, it then
 * runs two requests one after the other on background threads. PostInsertLoginLogAsyncTask calls
 * InsertSopLoginLog with the employee code and this page's name, and only a reply that matches
 * none of its error markers starts MyResultAsyncTask. That task calls GetTestWiseResProcess and
 * turns the returned JSON array into rows of a RecyclerView. Both tasks share the pDialog field,
 * each showing it before its call and cancelling it afterwards, and each replaces the service
 * field with a new WebServiceRequest; a null result or an exception marker offers a Retry alert
 * that re-runs the same task.
 */
package com.tallaza.sop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaza.pojo.TestWisePoJo;
import com.tallaza.sop.adapter.TestWiseResultAdapter;
import com.tallaza.sop.network.NetworkUtil;
import com.tallaza.utils.AlertManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends AppCompatActivity {
    ImageView imageView = null;
    TextView navUserName,navUserEmail = null;
    private RecyclerView recyclerView_profile_screen = null;
    /**
     * Shared by both tasks: each onPreExecute overwrites it with a fresh dialog, and the second
     * task is started only after the first has cancelled its own.
     */
    private ProgressDialog pDialog;
    private WebServiceRequest service = new WebServiceRequest();
    private TestWiseResultAdapter testWiseResultAdapter = null;
    /**
     * Sent as the third argument of InsertSopLoginLog on the first run and on every retry of it.
     */
    private String PageName = "My Profile Page";
    /**
     * Filled only by MyResultAsyncTask and handed to the adapter as is; nothing here clears it, so
     * a second successful parse would append to the rows already held.
     */
    private ArrayList<TestWisePoJo> arrayList_testwisepojo = new ArrayList<TestWisePoJo>();
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_screen);
        // The toolbar is optional in the layout; when it is missing, the title, the colour and the
        // setSupportActionBar call are all skipped.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("My Profile");
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageView = (ImageView) findViewById(R.id.img_my_pic);
        navUserName = (TextView) findViewById(R.id.userName);
        navUserEmail = (TextView) findViewById(R.id.userEmailId);
        recyclerView_profile_screen = (RecyclerView) findViewById(R.id.recyclerView_profile_screen);
        // With an empty default, a user with no saved name or email sees blank text.
        navUserName.setText(PreferenceUtils.getFromPrefs(getApplicationContext(),"_Name_",""));
        navUserEmail.setText(PreferenceUtils.getFromPrefs(getApplicationContext(),"_Email_",""));


        // Offline, only a toast is shown and neither request is started; nothing here tries again
        // later, so the result list stays empty.
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            Toast.makeText(MyProfileActivity.this,"Please Connect to Internet !",Toast.LENGTH_SHORT).show();
        }
        else{
            // The employee code from preferences identifies the user for both requests; an empty
            // string is sent if it was never saved.
            String username = PreferenceUtils.getFromPrefs(this, "_Emp_Code_","");
            new PostInsertLoginLogAsyncTask().execute("http://sop-portal.example/Webservice/crm.asmx",username,PageName);
        }

    }

    /**
     * First step of the chain: reports this page visit and, on a usable reply, starts the results
     * fetch.
     */
    private class PostInsertLoginLogAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot dismiss it while the call runs.
            pDialog = ProgressDialog.show(MyProfileActivity.this, "", "Please Wait...", true, false);

        }

        @Override
        protected String doInBackground(String... params) {
            service = new WebServiceRequest();
            // params are the endpoint, the employee code and the page name, in the order the
            // execute calls pass them.
            return service.InsertSopLoginLog(params[0], params[1],params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was destroyed (for example rotated) while the request ran
            if (isDestroyed()) {
                return;
            }
            // Runs before any branch so the spinner is gone whichever alert or toast follows.
            pDialog.cancel();
            // Replies are matched against marker strings in order: null, then SocketException,
            // UnknownHostException and Exception ignoring case, then two failure texts compared
            // with exact case; anything else counts as success. For example, a reply of "false" in
            // lower case matches none of them and goes on to the results fetch.
            if (result == null) {
                AlertManager.showNonCancelableAlert(MyProfileActivity.this, "Info", "A Network Error Has Occoured.\nDo You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = PreferenceUtils.getFromPrefs(MyProfileActivity.this, "_Emp_Code_","");
                        // Retry builds a new task instance because an AsyncTask can be executed
                        // only once; the employee code is read again at click time.
                        new PostInsertLoginLogAsyncTask().execute("http://sop-portal.example/Webservice/crm.asmx",username,PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    // The Go Back handler is empty, so no request is repeated and the results list
                    // is left empty.
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
            } else if (result.equalsIgnoreCase("SocketException")) {
                AlertManager.showNonCancelableAlert(MyProfileActivity.this, "Socket Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = PreferenceUtils.getFromPrefs(MyProfileActivity.this, "_Emp_Code_","");
                        new PostInsertLoginLogAsyncTask().execute("http://sop-portal.example/Webservice/crm.asmx",username,PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
            }
            else if (result.equalsIgnoreCase("UnknownHostException")) {
                AlertManager.showNonCancelableAlert(MyProfileActivity.this, "UnknownHost Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = PreferenceUtils.getFromPrefs(MyProfileActivity.this, "_Emp_Code_","");
                        new PostInsertLoginLogAsyncTask().execute("http://sop-portal.example/Webservice/crm.asmx",username,PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
            }
            else if (result.equalsIgnoreCase("Exception")) {
                AlertManager.showNonCancelableAlert(MyProfileActivity.this, "Server Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = PreferenceUtils.getFromPrefs(MyProfileActivity.this, "_Emp_Code_","");
                        new PostInsertLoginLogAsyncTask().execute("http://sop-portal.example/Webservice/crm.asmx",username,PageName);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
            }
            else if (result.equals("Username or password is incorrect")) {
                // Both failure texts end the chain with a toast; the results request is not made.
                Toast.makeText(MyProfileActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            }
            else if (result.equals("False")) {
                Toast.makeText(MyProfileActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            }
            else {
                // Only this branch starts the second request, which goes to a different endpoint
                // and takes just the endpoint and the employee code.
                String username = PreferenceUtils.getFromPrefs(MyProfileActivity.this, "_Emp_Code_","");
                new MyResultAsyncTask().execute("http://results-service.example/webservices/mobapp.asmx",username);
            }
        }
    }

    /**
     * Second step: fetches per-test results for the employee and binds them to the RecyclerView.
     */
    private class MyResultAsyncTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(MyProfileActivity.this,"","Please Wait...",true,false);
        }

        @Override
        protected String doInBackground(String... params) {
            service = new WebServiceRequest();
            // params are the endpoint and the employee code.
            return service.GetTestWiseResProcess(params[0],params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Stops here when the activity is gone, before the dialog and the views it owns are
            // touched.
            if (isDestroyed()) {
                return;
            }
            pDialog.cancel();
            if (result == null) {
                AlertManager.showNonCancelableAlert(MyProfileActivity.this, "Info", "A Network Error Has Occoured.\nDo You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = PreferenceUtils.getFromPrefs(MyProfileActivity.this, "_Emp_Code_","");
                        // Retry repeats only this second request; the page visit is not reported
                        // again.
                        new MyResultAsyncTask().execute("http://results-service.example/webservices/mobapp.asmx",username);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
            } else if (result.equalsIgnoreCase("SocketException")) {
                AlertManager.showNonCancelableAlert(MyProfileActivity.this, "Socket Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = PreferenceUtils.getFromPrefs(MyProfileActivity.this, "_Emp_Code_","");
                        new MyResultAsyncTask().execute("http://results-service.example/webservices/mobapp.asmx",username);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
            }
            else if (result.equalsIgnoreCase("UnknownHostException")) {
                AlertManager.showNonCancelableAlert(MyProfileActivity.this, "UnknownHost Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = PreferenceUtils.getFromPrefs(MyProfileActivity.this, "_Emp_Code_","");
                        new MyResultAsyncTask().execute("http://results-service.example/webservices/mobapp.asmx",username);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
            }
            else if (result.equalsIgnoreCase("Exception")) {
                AlertManager.showNonCancelableAlert(MyProfileActivity.this, "Server Exception", "Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = PreferenceUtils.getFromPrefs(MyProfileActivity.this, "_Emp_Code_","");
                        new MyResultAsyncTask().execute("http://results-service.example/webservices/mobapp.asmx",username);
                    }
                }, "Go Back", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
            }
            else if (result.equals("Username or password is incorrect")) {
                // As in the first task, these two texts show a toast and leave the list empty.
                Toast.makeText(MyProfileActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            }
            else if (result.equals("False")) {
                Toast.makeText(MyProfileActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
            }
            else {
                try {
                    // Expects a JSON array; each element is read with getString and parsed again,
                    // which accepts both nested objects and strings that hold object text.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = new JSONObject(jsonArray.getString(i));
                        TestWisePoJo testWisePoJo = new TestWisePoJo();
                        // All five keys are required; getString also turns numbers into text, so
                        // numeric counts are stored as strings, and a missing key throws and ends
                        // the loop.
                        testWisePoJo.setTestName(jsonobject.getString("TestName"));
                        testWisePoJo.setTotatQues(jsonobject.getString("TotatQues"));
                        testWisePoJo.setRightQues(jsonobject.getString("RightQues"));
                        testWisePoJo.setUnAttempt(jsonobject.getString("UnAttempt"));
                        testWisePoJo.setWrongQues(jsonobject.getString("WrongQues"));
                        arrayList_testwisepojo.add(testWisePoJo);
                    }
                    // The adapter and layout manager are set only after the whole array parses. If
                    // the third of five elements lacks WrongQues, the first two rows stay in the
                    // list but the RecyclerView gets no adapter.
                    testWiseResultAdapter = new TestWiseResultAdapter(MyProfileActivity.this, arrayList_testwisepojo);
                    // A LinearLayoutManager is vertical by default, giving one row per test.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView_profile_screen.setLayoutManager(mLayoutManager);
                    recyclerView_profile_screen.setItemAnimator(new DefaultItemAnimator());
                    recyclerView_profile_screen.setAdapter(testWiseResultAdapter);
                } catch (JSONException e) {
                    // A parse failure is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public  boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's up arrow is handled, acting as Back; other items fall through to the
        // default handling.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
