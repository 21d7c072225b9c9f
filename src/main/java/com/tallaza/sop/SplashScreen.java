/*
 * Shows an animated splash, then after three seconds a login dialog, unless a saved login in
 * shared preferences sends the user straight on to Splash2. The entered credentials go into the
 * usrid and password fields. The background task sends them as a SOAP 1.1 call to the employee
 * login method. The reply is null on any exception, one of three plain error strings, or JSON
 * whose Soplogin array fills profile preferences through PreferenceUtils; a Status of true saves
 * the login marker and opens HomeActivity. onResume must have run before a reply arrives, since it
 * sets the preferences object that the success path writes to.
 */
package com.tallaza.sop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SplashScreen extends AppCompatActivity {

		/**
		 * Endpoint for the login transport; the SOAP action is built from NAMESPACE plus the
		 * method name, not from this URL.
		 */
		String URL_CRM_Login = "http://portal.example/Webservice/crm.asmx";
		String NAMESPACE = "http://tempuri.org/";
		String MethodName = "GetCapsuleLogin";
		/**
		 * Name of the SOAP operation the login task calls; joined with NAMESPACE it forms both the
		 * request element and the SOAP action.
		 */
		String Sop_Emp_Login_Method = "SOPEmpLogin";

		/**
		 * Set by the Login click and read by doInBackground on the worker thread; a retry after a
		 * failed call resends these same values.
		 */
		String usrid;
		String password;

		/**
		 * Preference file name and the two keys that mark a saved login; onResume only checks that
		 * both keys exist, so the type stored under pass doesn't matter.
		 */
		public static final String MyPREFERENCES = "MyPrefs";
		public static final String name = "nameKey";
		public static final String pass = "passwordKey";

		SharedPreferences sharedpreferences;

		/**
		 * Kept as a field so the success branch can dismiss the login dialog after starting
		 * HomeActivity.
		 */
		Dialog login;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);



			// Initializes the Flurry analytics agent, with its log output enabled, before any
			// layout work.
			new FlurryAgent.Builder()
					.withLogEnabled(true)
					.build(this, "YOUR_FLURRY_API_KEY");

			setContentView(R.layout.splash_screen);
			StartAnimations();

			Runnable runnable = new Runnable() {
				@Override
				public void run() {

					// A splash that was left or finished in the meantime shows no dialog
					if (!isFinishing() && !isDestroyed()) {
						showdialog();
					}

				}
			};
			// Created on the main thread, so the handler posts to the main looper and showdialog
			// runs on the UI thread about 3000 ms later, after onResume has had a chance to finish
			// the activity.
			Handler handler = new Handler();
			handler.postDelayed(runnable,3000);
		}

		/**
		 * Runs the alpha animation on the whole layout and the translate animation on the logo;
		 * reset and clearAnimation make each start from its first frame even if one was already
		 * running.
		 */
		private void StartAnimations() {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
			anim.reset();
			RelativeLayout l=(RelativeLayout) findViewById(R.id.lin_lay);
			l.clearAnimation();
			l.startAnimation(anim);

			anim = AnimationUtils.loadAnimation(this, R.anim.translate);
			anim.reset();
			ImageView iv = (ImageView) findViewById(R.id.logo);
			iv.clearAnimation();
			iv.startAnimation(anim);
		}

		public void showdialog(){
			// Non-cancelable, so back presses and outside touches don't close it; it ends only
			// through Cancel, which finishes the activity, or a successful login.
			login = new Dialog(SplashScreen.this);
			login.setContentView(R.layout.login_dialog);
			login.setTitle("Login");
			login.setCancelable(false);


			ImageButton btnLogin = (ImageButton) login.findViewById(R.id.btnLogin);
			ImageButton btnCancel = (ImageButton) login.findViewById(R.id.btnCancel);
			final EditText txtUsername = (EditText) login.findViewById(R.id.txtUsername);
			final EditText txtPassword = (EditText) login.findViewById(R.id.txtPassword);


			btnLogin.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Emptiness is tested on trimmed text but the raw text is stored, so an entry
					// like "  bob " passes the check and is sent with its spaces.
					if(txtUsername.getText().toString().trim().length()>0 && txtPassword.getText().toString().trim().length()>0){
						usrid=txtUsername.getText().toString();
						password=txtPassword.getText().toString();

						//make async request to login

						new AsyncLogin().execute();

					}
					else{
						Toast.makeText(SplashScreen.this, "Please enter Username and Password", Toast.LENGTH_LONG).show();
					}

				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			login.show();

		}

		@Override
		protected void onResume() {

			// Read here so the saved-login check repeats each time the activity resumes; this
			// field must be set before AsyncLogin's success branch uses it.
			sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			// A stored login skips the dialog: Splash2 starts, and finish() makes the pending
			// runnable's isFinishing check fail, so no dialog appears.
			if (sharedpreferences.contains(name)&&sharedpreferences.contains(pass))
			{
				startActivity(new Intent(SplashScreen.this,Splash2.class));
				finish();
			}

			super.onResume();
		}

		private class AsyncLogin extends AsyncTask<String,Void,String> {

			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				// Not cancelable, so the user can't dismiss it while the call runs; onPostExecute
				// cancels it unless the activity was destroyed.
				progressDialog    = ProgressDialog.show(SplashScreen.this, "","please wait...", false, false);
			}

			@Override
			protected String doInBackground(String... params) {

				// Request element in NAMESPACE with Userid and Password children taken from the
				// fields set on the Login click.
				SoapObject Login_Request = new SoapObject(NAMESPACE, Sop_Emp_Login_Method);
				Login_Request.addProperty("Userid", usrid);
				Login_Request.addProperty("Password", password);

				// Using SOAP Envelop and linking this request
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// Turns on ksoap2's .NET compatibility mode for encoding the request.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(Login_Request);
				HttpTransportSE transporter = new HttpTransportSE(URL_CRM_Login);

				try
				{
					// Invoking Proper Web Service
					transporter.call(NAMESPACE+Sop_Emp_Login_Method, envelope);

					// Fetching response in the form of SoapPrimitive

					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

					// The reply is cast to a single primitive; any other response type throws
					// ClassCastException, which the last catch turns into null.
					return response.toString();

				}catch (SocketTimeoutException e1) {
					// Every failure, timeouts and unknown hosts included, maps to null, which
					// onPostExecute treats as no connection.
					e1.printStackTrace();
					return null;
				} catch (UnknownHostException e2) {
					e2.printStackTrace();
					return null;
				}catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String s) {

				// The splash was destroyed (for example rotated) while the request ran
				if (isDestroyed()) {
					return;
				}
				progressDialog.cancel();

				// null means the call threw; the retry builds a new AsyncLogin because an
				// AsyncTask instance can execute only once, and it resends the stored usrid and
				// password.
				if(s==null){

					new AlertDialog.Builder(SplashScreen.this).setCancelable(false).setTitle("No Internet Connection").setMessage("Do you want to retry again?")
							.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									new AsyncLogin().execute();
								}
							})
							.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).create().show();

				}
				else if(s.equalsIgnoreCase("NoData")){
					// Reached for the reply NoData in any letter case, such as nodata; the two
					// replies below are matched the same way.
					Toast.makeText(SplashScreen.this, "Please check either Username or Password.", Toast.LENGTH_LONG).show();
				}
				else if(s.equalsIgnoreCase("Wrong password")){
					Toast.makeText(SplashScreen.this, "Wrong password.", Toast.LENGTH_LONG).show();
				}
				else if(s.equalsIgnoreCase("User does not Exist")){
					Toast.makeText(SplashScreen.this, "User does not Exist.", Toast.LENGTH_LONG).show();
				}
				else {

					//parsing the string response

					String auth_code =null;
					try {
						JSONObject obj = new JSONObject(s);

						// Soplogin is read with getString and parsed a second time, so the array
						// may arrive as a JSON-encoded string inside the object.
						JSONArray array = new JSONArray(obj.getString("Soplogin"));

						// Every element writes the same keys, so with several elements the last
						// one's Status and profile fields win; an empty array leaves auth_code
						// null and leads to the failure toast.
						for(int j = 0; j < array.length(); j++){
							auth_code=array.getJSONObject(j).getString("Status");

							// store data to sharedpreference for all below info

							if(array.getJSONObject(j).has("Name"))
							{
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_Name_",array.getJSONObject(j).getString("Name"));
							}
							else
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_Name_","");

							if(array.getJSONObject(j).has("Email"))
							{
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_Email_",array.getJSONObject(j).getString("Email"));
							}
							else
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_Email_","");

							if(array.getJSONObject(j).has("EmpCode"))
							{
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_Emp_Code_",array.getJSONObject(j).getString("EmpCode"));
							}
							else
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_Emp_Code_","");

							if(array.getJSONObject(j).has("OrgName")){
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_Org_Name_",array.getJSONObject(j).getString("OrgName"));
							}
							else {
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_Org_Name_","");
							}

							if(array.getJSONObject(j).has("DepartmentName"))
							{
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_Dept_Name_",array.getJSONObject(j).getString("DepartmentName"));
							}
							else{
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_Dept_Name_","");
							}

							if(array.getJSONObject(j).has("JobLocation"))
							{
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_JobLocation_",array.getJSONObject(j).getString("JobLocation"));
							}
							else
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_JobLocation_","");

							if(array.getJSONObject(j).has("OrgContact"))
							{
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_OrgContact_",array.getJSONObject(j).getString("OrgContact"));
							}
							else
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_OrgContact_","");

							if(array.getJSONObject(j).has("Phone"))
							{
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_Phone_",array.getJSONObject(j).getString("Phone"));
							}
							else
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_Phone_","");

							if(array.getJSONObject(j).has("EmpDesignation"))
							{
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_EmpDesignation_",array.getJSONObject(j).getString("EmpDesignation"));
							}
							else
								PreferenceUtils.saveToPrefs(SplashScreen.this, "_EmpDesignation_","");
						}

					} catch (JSONException e) {
						// On a parse error auth_code keeps whatever Status was read before it, or
						// null if none was, and the check below decides.
						e.printStackTrace();
					}

					// The literal comes first so a null auth_code simply gives false; values like
					// TRUE also pass.
					if("true".equalsIgnoreCase(auth_code)){


						// usrid goes under name and a marker under pass, the two keys onResume
						// checks next time; commit writes synchronously before the activity
						// changes.
						SharedPreferences.Editor editor = sharedpreferences.edit();
						editor.putString(name, usrid);
						// Only that a login was saved is kept, never the password itself
						editor.putBoolean(pass, true);
						editor.commit();

						startActivity(new Intent(SplashScreen.this, HomeActivity.class));
						finish();
						// Closes the login dialog, which stayed open for the whole request.
						login.dismiss();
					}
					else
					{
						// Also reached when Status is anything other than true, or when parsing
						// failed before a Status was read.
						Toast.makeText(SplashScreen.this, "User does not exist.", Toast.LENGTH_LONG).show();
					}

				}
			}
		}

	}
