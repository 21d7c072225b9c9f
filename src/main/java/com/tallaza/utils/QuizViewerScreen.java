/*
 * Runs a timed multiple-choice quiz for one category. QuizAnswerAsyncTask fetches flat rows from
 * the web service, groups them by QuesId into jsonArray_complete and shows the first question.
 * Each press of the submit button then records the chosen option into jsonArray_send at the
 * current question's index and shows the next question. After the last question, or when the
 * countdown ends, the recorded answers go to InsertQuizAnsAsyncTask. A "Submitted successfully"
 * reply leads to InsertQuizResultAsyncTask, and its success reply opens HomeActivity. The button
 * handler, timer and tasks all share question_count, the two JSON arrays and the single progress
 * dialog field, so the load must finish before any answer can be recorded.
 */
package com.tallaza.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaza.sop.HomeActivity;
import com.tallaza.sop.PreferenceUtils;
import com.tallaza.sop.R;
import com.tallaza.sop.WebServiceRequest;
import com.tallaza.sop.network.NetworkUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds all quiz state in fields; the three inner AsyncTasks read and write those
 * fields from onPostExecute on the main thread.
 */
public class QuizViewerScreen extends AppCompatActivity {

    /**
     * Endpoint passed as the first argument to every WebServiceRequest call made by the three
     * tasks, including every retry.
     */
    private static final String MAIN_URL = "http://www.quizservice.example/webservices/mobapp.asmx";

    Toolbar toolbar;
    private TextView txtQuestDesc,txtQuesNum,timer_Show=null;
    private RadioGroup radioGroup;
    private RadioButton radioButton1,radioButton2,radioButton3,radioButton4=null;
    private Button btn_Quiz_Submit=null;
    /**
     * Grouped questions built in QuizAnswerAsyncTask.onPostExecute, one object per distinct QuesId
     * with QuesId, QuesDesc and an option_list array; it stays null until a load succeeds.
     */
    private JSONArray jsonArray_complete;
    private CountDownTimer countDownTimer;


    /**
     * Number of questions shown so far, so the question on screen is at index question_count-1: 0
     * before loading, 1 once the first question is shown, equal to jsonArray_complete.length() on
     * the last one.
     */
    public int question_count=0;

    private WebServiceRequest service;
    /**
     * Shared by all three tasks; each onPreExecute replaces it and the matching onPostExecute
     * closes whichever dialog the field then holds.
     */
    private ProgressDialog pDialog;

    /**
     * Category id read from the "cat_id" intent extra; it is sent with the load request and copied
     * into every recorded answer.
     */
    private String catId=null;

    /**
     * Answers indexed like jsonArray_complete; its length is how the timer and the up button tell
     * whether any answer has been recorded yet.
     */
    private JSONArray jsonArray_send=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null) {
            toolbar.setTitle("Quiz");
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            setSupportActionBar(toolbar);
        }
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtQuesNum=(TextView)findViewById(R.id.quest_serial_num);
        txtQuestDesc=(TextView)findViewById(R.id.question_Desc);
        radioGroup = (RadioGroup)findViewById(R.id.myRadioGroup1);
        radioButton1=(RadioButton)findViewById(R.id.radio_btn_option1);
        radioButton2=(RadioButton)findViewById(R.id.radio_btn_option2);
        radioButton3=(RadioButton)findViewById(R.id.radio_btn_option3);
        radioButton4=(RadioButton)findViewById(R.id.radio_btn_option4);

        btn_Quiz_Submit=(Button)findViewById(R.id.btn_Quiz_Submit);

        timer_Show=(TextView)findViewById(R.id.timer_Show);

        // A missing extra leaves catId null, and that null is passed straight on to the load
        // request.
        catId=this.getIntent().getStringExtra("cat_id");
        // Created before any load so that the timer's onFinish and onOptionsItemSelected can check
        // its length even when nothing was answered.
        jsonArray_send=new JSONArray();


        // One button serves as both "Next" and the final "Submit": each press records an answer,
        // then either advances or sends everything.
        btn_Quiz_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a checked option nothing is recorded and question_count stays the same,
                // so the same question stays on screen.
                if (!radioButton1.isChecked() && !radioButton2.isChecked() && !radioButton3.isChecked() && !radioButton4.isChecked()){
                    Toast.makeText(QuizViewerScreen.this,"Please Select atLeast 1 Option !",Toast.LENGTH_SHORT).show();
                }
                else{
                    try {
                        // question_count was incremented when this question was displayed, so
                        // question_count-1 is the index of the question being answered.
                        JSONObject jsonObject = new JSONObject(jsonArray_complete.getString(question_count-1));
                        JSONObject jsonObject_ans=new JSONObject();
                        jsonObject_ans .put("QuesId",jsonObject.getString("QuesId"));
                        // Option i of the list belongs to radio button i+1, so the loop index
                        // selects which button's check state to test; options after the fourth are
                        // never matched.
                        JSONArray jsonArray_list=new JSONArray(jsonObject.getString("option_list"));
                        for(int i=0;i<jsonArray_list.length();i++) {
                            JSONObject jsonObject_list = new JSONObject(jsonArray_list.getString(i));
                            if(i==0 && radioButton1.isChecked()){
                                jsonObject_ans .put("TestId",jsonObject_list.getString("TestId"));
                                // Boolean.valueOf returns true only for the text "true" in any
                                // letter case; any other text, including "1", gives false.
                                jsonObject_ans .put("IsRight",Boolean.valueOf(jsonObject_list.getString("IsRight")));
                                jsonObject_ans .put("CatId",catId);
                                jsonObject_ans .put("OptionTitle",jsonObject_list.getString("OptionTitle"));
                            }
                            else if(i==1 && radioButton2.isChecked()){
                                jsonObject_ans .put("TestId",jsonObject_list.getString("TestId"));
                                jsonObject_ans .put("IsRight",Boolean.valueOf(jsonObject_list.getString("IsRight")));
                                jsonObject_ans .put("CatId",catId);
                                jsonObject_ans .put("OptionTitle",jsonObject_list.getString("OptionTitle"));
                            }

                            else if(i==2 && radioButton3.isChecked()){
                                jsonObject_ans .put("TestId",jsonObject_list.getString("TestId"));
                                jsonObject_ans .put("IsRight",Boolean.valueOf(jsonObject_list.getString("IsRight")));
                                jsonObject_ans .put("CatId",catId);
                                jsonObject_ans .put("OptionTitle",jsonObject_list.getString("OptionTitle"));
                            }

                            else if(i==3 && radioButton4.isChecked()){
                                jsonObject_ans .put("TestId",jsonObject_list.getString("TestId"));
                                jsonObject_ans .put("IsRight",Boolean.valueOf(jsonObject_list.getString("IsRight")));
                                jsonObject_ans .put("CatId",catId);
                                jsonObject_ans .put("OptionTitle",jsonObject_list.getString("OptionTitle"));
                            }
                        }

                        // When no option matched the checked button, the answer still gets IsRight
                        // false and carries only QuesId besides it.
                        if (!jsonObject_ans.has("IsRight")) {
                            jsonObject_ans .put("IsRight",false);
                        }
                        // Submitting a question again replaces its answer
                        jsonArray_send.put(question_count-1, jsonObject_ans);

                    } catch (Exception e) {
                        // A parse failure only prints the trace; the code below still runs, so the
                        // quiz can advance without a stored answer for this question.
                        e.printStackTrace();
                    }

                    // With three questions: after the first is shown the count is 1, two presses
                    // show questions 2 and 3, and the press on question 3 fails 3<3 and sends the
                    // answers.
                    if(question_count<jsonArray_complete.length()) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonArray_complete.getString(question_count));
                            txtQuestDesc.setText(jsonObject.getString("QuesDesc"));
                            JSONArray jsonArray_list = new JSONArray(jsonObject.getString("option_list"));
                            for (int i = 0; i < jsonArray_list.length(); i++) {
                                JSONObject jsonObject_list = new JSONObject(jsonArray_list.getString(i));
                                if (i == 0) {
                                    radioButton1.setVisibility(View.VISIBLE);
                                    radioButton1.setText(jsonObject_list.getString("OptionDesc"));
                                } else if (i == 1) {
                                    radioButton2.setVisibility(View.VISIBLE);
                                    radioButton2.setText(jsonObject_list.getString("OptionDesc"));
                                } else if (i == 2) {
                                    radioButton3.setVisibility(View.VISIBLE);
                                    radioButton3.setText(jsonObject_list.getString("OptionDesc"));
                                } else if (i == 3) {
                                    radioButton4.setVisibility(View.VISIBLE);
                                    radioButton4.setText(jsonObject_list.getString("OptionDesc"));
                                }
                            }
                            // The counter moves only after the new question was filled in; if
                            // parsing throws, the count is unchanged and the next press records
                            // under the same index again.
                            question_count++;
                            txtQuesNum.setText("Q: " + String.valueOf(question_count));
                            // The label reads "Submit" on the last question because the next press
                            // takes the send branch.
                            if (question_count == jsonArray_complete.length()){
                                btn_Quiz_Submit.setText("Submit");
                            }
                            else{
                                btn_Quiz_Submit.setText("Next");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // Connectivity is checked only here, at the final send; when offline
                        // nothing is sent, the count stays put, and a later press records the last
                        // answer again and retries.
                        if(NetworkUtil.getConnectivityStatus(QuizViewerScreen.this)==NetworkUtil.TYPE_NOT_CONNECTED){
                            Toast.makeText(QuizViewerScreen.this,"Please Check Internet Connection !",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The employee code comes from preferences with an empty default and
                            // is sent along with the answer JSON.
                            String sessionValue = PreferenceUtils.getFromPrefs(QuizViewerScreen.this, "_Emp_Code_", "");
                            new InsertQuizAnsAsyncTask().execute(MAIN_URL, jsonArray_send.toString(), sessionValue);
                        }
                    }

                    // Runs after every accepted press, so the next question, or a repeated final
                    // press, starts with no option checked.
                    radioGroup.clearCheck();

                }
            }
        });


         // The quiz loads only when a connection is present; when offline the screen stays empty
         // with no timer, and nothing in this class starts the load again.
         if(NetworkUtil.getConnectivityStatus(QuizViewerScreen.this)==NetworkUtil.TYPE_NOT_CONNECTED){
            Toast.makeText(QuizViewerScreen.this,"Please Connect to The Internet !",Toast.LENGTH_SHORT).show();
        }
        else {
             new QuizAnswerAsyncTask().execute(MAIN_URL,catId);
        }

    }

    /**
     * Starts the quiz countdown; it is called only once the first question is on screen, with the
     * number of grouped questions.
     */
    private  void showTimer(int tot_q){
        // Allows 30 seconds per question in 1-second ticks: for 4 questions that is 4*30000 =
        // 120000 ms, which first shows as "1 min, 59 sec" on the first tick.
        countDownTimer=new CountDownTimer(tot_q*30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole minutes and the seconds left over: 95000 ms gives toMinutes 1 and
                // 95-60 = 35, so "1 min, 35 sec"; both conversions truncate, so 95999 ms reads the
                // same.
                timer_Show.setText("" + String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes( millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds( millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes( millisUntilFinished))));

            }

//-----------------------------------submit the answer if time exceed---------------------------------------
            public void onFinish() {

                // Sends whatever was answered so far, even if only the first question was
                // recorded; the questions not reached have no entries.
                if (jsonArray_send.length()>=1){
                    // When offline at expiry only a toast is shown and the timer is not restarted,
                    // so sending is left to the submit button.
                    if(NetworkUtil.getConnectivityStatus(QuizViewerScreen.this)==NetworkUtil.TYPE_NOT_CONNECTED){
                        Toast.makeText(QuizViewerScreen.this,"Please Check Internet Connection !",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        String sessionValue = PreferenceUtils.getFromPrefs(QuizViewerScreen.this, "_Emp_Code_", "");
                        new InsertQuizAnsAsyncTask().execute(MAIN_URL, jsonArray_send.toString(), sessionValue);
                    }
                } else{
                    // With nothing answered there is nothing to send; confirming the alert
                    // dismisses it and closes this screen.
                    AlertManager.showAlert(QuizViewerScreen.this,"No question Attempts","Do at least One", "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            QuizViewerScreen.this.finish();
                        }
                    });
                }
            }
        };
        // The timer is never restarted; the success reply to the answer upload cancels it and
        // onDestroy cancels it too.
        countDownTimer.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handles the toolbar up arrow enabled in onCreate.
        if (id == android.R.id.home) {
             // Leaving is allowed only before the first answer is recorded; afterwards the up
             // arrow just shows a centered toast.
             if (jsonArray_send.length()==0) {
                 super.onBackPressed();
             }
             else{
                 Toast toast = Toast.makeText(QuizViewerScreen.this,"Please Complete Your Quiz",Toast.LENGTH_SHORT);
                 toast.setGravity(Gravity.CENTER,0,0);
                 toast.show();
             }
            // Returning true marks the up arrow as handled, so the superclass handler is not also
            // run.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the distinct strings in first-seen order, for example [a, b, a, c] gives [a, b, c];
     * the set serves only for lookups and the list keeps the order.
     */
    ArrayList<String> removeDuplicates(ArrayList<String> list)
    {

        // Create a new ArrayList
        ArrayList<String> newList = new ArrayList<String>();

        // Traverse through the first list
        HashSet mySet = new HashSet<String>();
        for (String element : list) {

            // If this element has not been seen yet
            // then add it
            if ( !mySet.contains(element) ) {

                // Adding to the list and the set together keeps both in step, so every later copy
                // of the same element is skipped.
                newList.add(element);
                mySet.add(element);
            }
        }

        // return the new list
        return newList;
    }

    /**
     * Reads TestId from the answer at index 0, which the submit handler fills first because
     * question_count-1 starts at 0; returns null if that entry or its TestId is missing.
     */
    private String getTestId(){
        String testId = null;

        try {
            // A missing entry or a missing TestId key throws here and is caught below, so callers
            // may receive null.
            JSONObject jsonObject = new JSONObject(jsonArray_send.getString(0));
            testId = jsonObject.getString("TestId");

           }catch(Exception e){
            e.printStackTrace();
        }
        return testId;
    }

    /**
     * Loads the quiz rows for catId, turns them into jsonArray_complete, shows the first question
     * and starts the timer.
     */
    private class QuizAnswerAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and cannot be cancelled by the user, so every branch of
            // onPostExecute has to close it.
            pDialog= ProgressDialog.show(QuizViewerScreen.this, "", "Please Wait...", true, false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The service field is replaced by each task; every request uses its own new
            // WebServiceRequest.
            service = new WebServiceRequest();
            // Arguments are the endpoint and the category id, in that order, as passed by onCreate
            // and by the retry buttons.
            return service.GetQuizWithAnswerProcess(strings[0],strings[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was destroyed (for example rotated) while the request ran
            if (isDestroyed()) {
                return;
            }
            // A null result counts as a network error; Retry starts a new load with the same
            // catId.
            if(result == null){
                if(pDialog.isShowing()){
                    pDialog.cancel();
                }
                AlertManager.showNonCancelableAlert(QuizViewerScreen.this,"Info",
                        "A Network Error Has Occoured.\nDo You Want To Retry Again?","Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new QuizAnswerAsyncTask().execute(MAIN_URL,catId);
                            }
                        },"Go Back", new DialogInterface.OnClickListener() {
                            // The Go Back listener takes no action of its own; the screen stays
                            // without questions.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            else if(result.equalsIgnoreCase("SocketException")){
                // Each error branch closes the progress dialog before its alert, since the dialog
                // cannot be dismissed by the user.
                if(pDialog.isShowing()){
                    pDialog.cancel();
                }
                AlertManager.showNonCancelableAlert(QuizViewerScreen.this,"Socket Exception",
                        "Do You Want To Retry Again?","Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new QuizAnswerAsyncTask().execute(MAIN_URL,catId);
                            }
                        },"Go Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            else if(result.equalsIgnoreCase("UnknownHostException")){
                if(pDialog.isShowing()){
                    pDialog.cancel();
                }
                AlertManager.showNonCancelableAlert(QuizViewerScreen.this,"UnknownHost Exception",
                        "Do You Want To Retry Again?","Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new QuizAnswerAsyncTask().execute(MAIN_URL,catId);
                            }
                        },"Go Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            else if(result.equalsIgnoreCase("Exception")){
                if(pDialog.isShowing()){
                    pDialog.cancel();
                }
                AlertManager.showNonCancelableAlert(QuizViewerScreen.this,"Server Exception",
                        "Do You Want To Retry Again?","Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new QuizAnswerAsyncTask().execute(MAIN_URL,catId);
                            }
                        },"Go Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            else if(result.equals("Username or password is incorrect")){
                // The known failure replies below only show a toast and leave the screen empty,
                // with no timer started.
                if(pDialog.isShowing()){
                    pDialog.cancel();
                }
                Toast.makeText(QuizViewerScreen.this,"Not Available !",Toast.LENGTH_SHORT).show();
            }
            else if(result.equals("False")){
                if(pDialog.isShowing()){
                    pDialog.cancel();
                }
                Toast.makeText(QuizViewerScreen.this,"Not Available !",Toast.LENGTH_SHORT).show();

            }
            else if(result.equals("NoData")){
                // This reply swaps in a separate layout instead of only showing a toast.
                if(pDialog.isShowing()){
                    pDialog.cancel();
                }

                //setting view for no data
                QuizViewerScreen.this.setContentView(R.layout.quiz_not_visi_screen);
                // The toolbar must be looked up and set up again because setContentView replaced
                // every view of the quiz layout.
                toolbar = (Toolbar) findViewById(R.id.toolbar);
                if(toolbar != null) {
                    toolbar.setTitle("Quiz");
                    toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
                    setSupportActionBar(toolbar);
                }
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                Toast.makeText(QuizViewerScreen.this,"Not Available !",Toast.LENGTH_SHORT).show();

            }
            else if(result.equals("Already submitted this Quiz")){
                if(pDialog.isShowing()){
                    pDialog.cancel();
                }
                Toast.makeText(QuizViewerScreen.this,"Already submitted this Quiz!",Toast.LENGTH_SHORT).show();

            }
            else{
                // Any other reply is expected to be a JSON array of rows; text that does not parse
                // ends up in the JSONException handler below.
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // An empty array is treated the same as the "Not Available" replies.
                    if(jsonArray.length() == 0){
                        if(pDialog.isShowing()){
                            pDialog.cancel();
                        }
                        Toast.makeText(QuizViewerScreen.this,"Not Available !",Toast.LENGTH_SHORT).show();
                    }
                    else{

                        // Parallel lists kept index-aligned with the rows, so position i of each
                        // list describes row i.
                        ArrayList<String> qids=new ArrayList<>();
                        ArrayList<String> qDescs=new ArrayList<>();

                        for (int i =0;i<jsonArray.length();i++){
                            JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                            qids.add(jsonObject.getString("QuesId"));
                            qDescs.add(jsonObject.getString("QuesDesc"));

                        }

                        // Rows repeat the question id once per option, so the distinct ids define
                        // the questions and their order of first appearance.
                        ArrayList<String> qidSet = removeDuplicates(qids);
                        // One description per question id, even where two questions read the same
                        ArrayList<String> qDeSet = new ArrayList<>();
                        for (String qid : qidSet) {
                            // indexOf finds the first row with this id, so each question takes its
                            // description from that row.
                            qDeSet.add(qDescs.get(qids.indexOf(qid)));
                        }

                        //Store the non duplicate elements in the JsonArray
                        jsonArray_complete = new JSONArray();

                        //inner for loop for creating sub array of options
                        for(int i =0;i<qidSet.size();i++) {
                            // One object per distinct id, in the same order as qidSet, so question
                            // order follows the server's row order.
                            JSONObject jsonObject_send_complete = new JSONObject();
                            jsonObject_send_complete.put("QuesId", qidSet.get(i));
                            jsonObject_send_complete.put("QuesDesc", qDeSet.get(i));
                            JSONArray option_list_array=new JSONArray();

                            // Rescans every row for each question; for rows q1/a, q2/x, q1/b the
                            // options become q1 [a, b] and q2 [x], keeping row order.
                            for(int j =0;j<jsonArray.length();j++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.getString(j));

                                if(qidSet.get(i).equals(jsonObject.getString("QuesId"))){
                                    JSONObject jsonObject_optList = new JSONObject();
                                    jsonObject_optList.put("OptionTitle", jsonObject.getString("OptionTitle"));
                                    jsonObject_optList.put("OptionDesc", jsonObject.getString("OptionDesc"));
                                    // IsRight is kept as text here and becomes a boolean only when
                                    // an answer is recorded.
                                    jsonObject_optList.put("IsRight", jsonObject.getString("IsRight"));
                                    jsonObject_optList.put("TestId", jsonObject.getString("TestId"));
                                    option_list_array.put(jsonObject_optList);


                                }

                            }
                            jsonObject_send_complete.put("option_list", option_list_array);
                            jsonArray_complete.put(jsonObject_send_complete);
                        }

                        // The dialog is closed only after grouping succeeds; a JSONException
                        // during grouping closes it in the handler instead.
                        if(pDialog.isShowing()){
                            pDialog.cancel();
                        }

                        // Shows the first question the same way the submit handler shows later
                        // ones, mapping option i to radio button i+1.
                        JSONObject jsonObject = new JSONObject(jsonArray_complete.getString(0));
                        txtQuestDesc.setText(jsonObject.getString("QuesDesc"));
                        JSONArray jsonArray_list=new JSONArray(jsonObject.getString("option_list"));
                        for(int i=0;i<jsonArray_list.length();i++){
                            JSONObject jsonObject_list=new JSONObject(jsonArray_list.getString(i));
                            if(i==0){
                                radioButton1.setVisibility(View.VISIBLE);
                                radioButton1.setText(jsonObject_list.getString("OptionDesc"));
                            }
                            else if(i==1){
                                radioButton2.setVisibility(View.VISIBLE);
                                radioButton2.setText(jsonObject_list.getString("OptionDesc"));
                            }

                            else if(i==2){
                                radioButton3.setVisibility(View.VISIBLE);
                                radioButton3.setText(jsonObject_list.getString("OptionDesc"));
                            }

                            else if(i==3){
                                radioButton4.setVisibility(View.VISIBLE);
                                radioButton4.setText(jsonObject_list.getString("OptionDesc"));
                            }
                        }

                        // Moves the count from 0 to 1 so the submit handler reads index 0 as the
                        // current question.
                        question_count++;
                        txtQuesNum.setText("Q: "+String.valueOf(question_count));

                        // Starting the timer here means the countdown exists only after a
                        // successful load with at least one question.
                        showTimer(jsonArray_complete.length());

                    }

                } catch (JSONException e) {
                    // Any malformed row or missing key lands here; the dialog is closed and the
                    // screen stays without a quiz.
                    e.printStackTrace();
                    if(pDialog.isShowing()){
                        pDialog.cancel();
                    }
                    Toast.makeText(QuizViewerScreen.this,"Not Available !",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Uploads the recorded answers; on success it asks the user to confirm, then starts the result
     * request.
     */
    private class InsertQuizAnsAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            pDialog= ProgressDialog.show(QuizViewerScreen.this, "", "Please Wait...", true, false);
        }

        @Override
        protected String doInBackground(String... strings) {
            service = new WebServiceRequest();
            // Arguments are the endpoint, the answers as JSON text and the employee code, matching
            // both callers and the retry buttons.
            return service.InsertQuizAnswerProcess(strings[0],strings[1],strings[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Same destroyed-screen guard as the loading task; on that path the dialog is left as
            // it is.
            if (isDestroyed()) {
                return;
            }
            // Closed up front because every branch below ends the wait, unlike the loading task,
            // which closes it per branch.
            pDialog.cancel();
            // A null result is treated as a network error; Retry reads the employee code again and
            // resends jsonArray_send as it stands at that moment.
            if(result == null){
                AlertManager.showNonCancelableAlert(QuizViewerScreen.this,"Info",
                        "A Network Error Has Occoured.\nDo You Want To Retry Again?","Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String sessionValue=PreferenceUtils.getFromPrefs(QuizViewerScreen.this,"_Emp_Code_","");
                                new InsertQuizAnsAsyncTask().execute(MAIN_URL,jsonArray_send.toString(),sessionValue);
                            }
                        },"Go Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            else if(result.equalsIgnoreCase("SocketException")){
                AlertManager.showNonCancelableAlert(QuizViewerScreen.this,"Socket Exception",
                        "Do You Want To Retry Again?","Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String sessionValue=PreferenceUtils.getFromPrefs(QuizViewerScreen.this,"_Emp_Code_","");
                                new InsertQuizAnsAsyncTask().execute(MAIN_URL,jsonArray_send.toString(),sessionValue);
                            }
                        },"Go Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            else if(result.equalsIgnoreCase("UnknownHostException")){
                AlertManager.showNonCancelableAlert(QuizViewerScreen.this,"UnknownHost Exception",
                        "Do You Want To Retry Again?","Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String sessionValue=PreferenceUtils.getFromPrefs(QuizViewerScreen.this,"_Emp_Code_","");
                                new InsertQuizAnsAsyncTask().execute(MAIN_URL,jsonArray_send.toString(),sessionValue);
                            }
                        },"Go Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            else if(result.equalsIgnoreCase("Exception")){
                AlertManager.showNonCancelableAlert(QuizViewerScreen.this,"Server Exception",
                        "Do You Want To Retry Again?","Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String sessionValue=PreferenceUtils.getFromPrefs(QuizViewerScreen.this,"_Emp_Code_","");
                                new InsertQuizAnsAsyncTask().execute(MAIN_URL,jsonArray_send.toString(),sessionValue);
                            }
                        },"Go Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            else if(result.equals("Username or password is incorrect")){
                // A reply that matches none of these branches does nothing beyond the closed
                // dialog, and the quiz stays on screen.
                Toast.makeText(QuizViewerScreen.this,"Not Available !",Toast.LENGTH_SHORT).show();
            }
            else if(result.equals("Already submitted this Quiz")){
                //The quiz has been already submitted by the corresponding user

                AlertManager.showAlert(QuizViewerScreen.this,"",result, "Ok", new DialogInterface.OnClickListener() {
                    // Dismissing the alert also finishes the activity, which cancels the timer
                    // through onDestroy.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        QuizViewerScreen.this.finish();
                    }
                });

            }
            else if(result.equals("NoData")){

                //No Question of corresponding cat Id
                AlertManager.showAlert(QuizViewerScreen.this,"",result, "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        QuizViewerScreen.this.finish();
                    }
                });
            }
            else if(result.equals("Submitted successfully")){
                //If everything is working properly and the answer has been submitted
                countDownTimer.cancel();

                // The timer was cancelled just above so that onFinish cannot upload the same
                // answers a second time after this success.
                AlertManager.showNonCancelableAlertOnlyPositive( QuizViewerScreen.this,"Hurray !!! Your Test has been successfully submitted.",
                        "Please check your profile to see the test results.","Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                                String sessionValue=PreferenceUtils.getFromPrefs(QuizViewerScreen.this,"_Emp_Code_","");
                                // This call passes the employee code before the test id, which is
                                // the reverse of the answer upload's argument order, and getTestId
                                // may return null.
                                new InsertQuizResultAsyncTask().execute(MAIN_URL,sessionValue,getTestId());
                            }
                        });
            }
            else if(result.equals("False")){
                // "False" shows a toast and the screen stays open; the timer was cancelled only on
                // the success branch, so it keeps running here.
                Toast.makeText(QuizViewerScreen.this,"Not Available !",Toast.LENGTH_SHORT).show();

            }


        }
    }
    /**
     * Records the quiz result for the employee and test id, then returns to HomeActivity on
     * success.
     */
    private class InsertQuizResultAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            pDialog= ProgressDialog.show(QuizViewerScreen.this, "", "Please Wait...", true, false);
        }

        @Override
        protected String doInBackground(String... strings) {
            service = new WebServiceRequest();
            // Arguments are the endpoint, the employee code and the test id taken from the first
            // recorded answer.
            return service.InsertQuizResultProcess(strings[0],strings[1],strings[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (isDestroyed()) {
                return;
            }
            // Closed before the branches because each of them ends the wait.
            pDialog.cancel();
            // Each Retry rebuilds both arguments, so it uses the current preference value and the
            // current first answer.
            if(result == null){
                AlertManager.showNonCancelableAlert(QuizViewerScreen.this,"Info",
                        "A Network Error Has Occoured.\nDo You Want To Retry Again?","Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String sessionValue=PreferenceUtils.getFromPrefs(QuizViewerScreen.this,"_Emp_Code_","");
                                new InsertQuizResultAsyncTask().execute(MAIN_URL,sessionValue,getTestId());
                            }
                        },"Go Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            else if(result.equalsIgnoreCase("SocketException")){
                AlertManager.showNonCancelableAlert(QuizViewerScreen.this,"Socket Exception",
                        "Do You Want To Retry Again?","Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String sessionValue=PreferenceUtils.getFromPrefs(QuizViewerScreen.this,"_Emp_Code_","");
                                new InsertQuizResultAsyncTask().execute(MAIN_URL,sessionValue,getTestId());
                            }
                        },"Go Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            else if(result.equalsIgnoreCase("UnknownHostException")){
                AlertManager.showNonCancelableAlert(QuizViewerScreen.this,"UnknownHost Exception",
                        "Do You Want To Retry Again?","Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String sessionValue=PreferenceUtils.getFromPrefs(QuizViewerScreen.this,"_Emp_Code_","");
                                new InsertQuizResultAsyncTask().execute(MAIN_URL,sessionValue,getTestId());
                            }
                        },"Go Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            else if(result.equalsIgnoreCase("Exception")){
                AlertManager.showNonCancelableAlert(QuizViewerScreen.this,"Server Exception",
                        "Do You Want To Retry Again?","Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String sessionValue=PreferenceUtils.getFromPrefs(QuizViewerScreen.this,"_Emp_Code_","");
                                new InsertQuizResultAsyncTask().execute(MAIN_URL,sessionValue,getTestId());
                            }
                        },"Go Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            else if(result.equals("Result save successfully")) {
                //The result has been saved, go back to the home screen

                Intent intent = new Intent(QuizViewerScreen.this, HomeActivity.class);
                // CLEAR_TOP finishes the activities that sit above an existing HomeActivity in the
                // task, this screen included, so the quiz is not left on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            else if(result.equals("NoData")){

                //No Question of corresponding cat Id
                AlertManager.showAlert(QuizViewerScreen.this,"",result, "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        QuizViewerScreen.this.finish();
                    }
                });
            }
            else if(result.equals("False")){
                // Unlike the answer upload, any unknown reply here falls through to the generic
                // toast below.
                Toast.makeText(QuizViewerScreen.this,"Not Available !",Toast.LENGTH_SHORT).show();

            }
            else{
                //Something Went Wrong
                Toast.makeText(QuizViewerScreen.this,"Something Went Wrong !",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Cancelling here keeps onFinish from running after the screen is gone, where it would try to
     * upload or show an alert.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer is null when the quiz never loaded, since showTimer is the only place that
        // creates it.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }
}
