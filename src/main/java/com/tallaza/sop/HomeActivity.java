/*
 * Runs the main screen: a navigation drawer whose header shows the stored name and email, and a
 * frame that starts out holding HomeFragment. On creation it also logs the page visit by running
 * PostInsertLoginLogAsyncTask with the stored employee code and PageName. It requests external
 * storage permissions when read access is missing. Drawer items either swap a fresh HomeFragment
 * into the frame or start other activities, and logout clears the "MyPrefs" preferences and
 * returns to SplashScreen. The log task shares the pDialog and service fields with the activity
 * and handles replies the same way as AllPdfActivity's task, offering a retry on each failure
 * reply.
 */
package com.tallaza.sop;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaza.sop.fragment.HomeFragment;
import com.tallaza.sop.network.NetworkUtil;
import com.tallaza.utils.AlertManager;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener 
{
	DrawerLayout drawer ;

	TextView navUserName;

	private String UserName ;

	private String UserEmailId = null ;
	
	TextView navUserEmail = null ;
	
	private ProgressDialog pDialog;
	
	/**
	 * Page name sent with each visit log; the first call and every retry pass this same value.
	 */
	private String PageName = "Home Page" ;
	
    private WebServiceRequest service; 

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		
		View header = navigationView.getHeaderView(0);
		
		navUserName = (TextView) header.findViewById(R.id.userName);
		
		navUserEmail = (TextView) header.findViewById(R.id.userEmailId);
		
		// An empty string is shown when nothing is stored under "_Name_" or "_Email_".
		navUserName.setText(PreferenceUtils.getFromPrefs(getApplicationContext(), "_Name_", ""));
		
		navUserEmail.setText(PreferenceUtils.getFromPrefs(getApplicationContext(), "_Email_", ""));
		
		// Without a connection the visit log is skipped, but the rest of onCreate still builds the
		// drawer and loads HomeFragment.
		if (NetworkUtil.getConnectivityStatus(this)==NetworkUtil.TYPE_NOT_CONNECTED) 
		{
			Toast.makeText(this, "Please Connect to Internet !", Toast.LENGTH_SHORT).show();
		}
		else 
		{
			// The employee code falls back to an empty string, and that value is still sent to the
			// service.
			String mEmpCode = PreferenceUtils.getFromPrefs(HomeActivity.this, "_Emp_Code_", "");
			
			// The parameters are URL, employee code and page name, in the order doInBackground
			// reads them.
			new PostInsertLoginLogAsyncTask().execute("http://crm.service-host.example/Webservice/crm.asmx", mEmpCode, PageName);
		}
		
		// Links the toolbar's drawer icon to the drawer; syncState then sets the icon to match the
		// drawer's current open or closed state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		
		toggle.syncState();
		navigationView.setNavigationItemSelectedListener(this);
		
		// A null tint list keeps the menu icons in their own colours instead of the default tint.
		navigationView.setItemIconTintList(null);
		
		// Puts HomeFragment in the frame at startup, with the same steps as the nav_home item.
		HomeFragment launchFragment = new HomeFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.frame, launchFragment);
		transaction.commit();
		drawer.closeDrawers();
		
		// Only read access is checked, but read and write are requested together; the answer comes
		// back in onRequestPermissionsResult under the request code declared below.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE},
					PER_REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
		}
		
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) 
	{
		// Handle navigation view item clicks here.
		switch (item.getItemId()) 
		{
	
			case R.id.nav_home:
				// replace rather than add keeps a single fragment in the frame, and the drawer is
				// closed because no new screen covers it.
				HomeFragment launchFragment = new HomeFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.frame, launchFragment);
				transaction.commit();
				drawer.closeDrawers();
				break;
	
			case R.id.nav_method:
				// Each of these items starts a new screen on top of this one and leaves the drawer
				// as it is.
				Intent mMethodActivity = new Intent(HomeActivity.this, MethodOfStatement.class);
				startActivity(mMethodActivity);
				break;
	
			case R.id.nav_tutorial:
				Intent mTutorialActivity = new Intent(HomeActivity.this, TutorialActivity.class);
				startActivity(mTutorialActivity);
				break;
	
			case R.id.nav_sop:
				Intent mSopActivity = new Intent(HomeActivity.this, OperarionalActivity.class);
				startActivity(mSopActivity);
				break;
	
			case R.id.nav_quiz:
				Intent mQuizActivity = new Intent(HomeActivity.this, QuizActivity.class);
				startActivity(mQuizActivity);
				break;
	
			case R.id.nav_medal:
				Intent myProfileIntent = new Intent(HomeActivity.this, MyProfileActivity.class);
				startActivity(myProfileIntent);
				break;
	
			case R.id.nav_pdf:
				Intent mPdfIntent = new Intent(HomeActivity.this, PdfTopicViewActivity.class);
				startActivity(mPdfIntent);
				break;
	
			case R.id.nav_logout:
	
				// Logout asks for confirmation first, and only YES clears the stored data.
				AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
	
				builder.setTitle("Confirmation....");
	
				builder.setMessage("Are you sure you want to logout...");
	
				builder.setIcon(R.mipmap.ic_launcher);
	
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
	
						// Finishes this screen and opens SplashScreen, then removes every entry in
						// the "MyPrefs" file with a synchronous commit.
						HomeActivity.this.finish();
						Intent logoutIntent = new Intent(HomeActivity.this, SplashScreen.class);
						startActivity(logoutIntent);
						SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.clear();
						editor.commit();
	
					}
				});
	
				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// NO just dismisses the dialog and keeps the user signed in.
						arg0.cancel();
					}
				});
	
				builder.show();
	
				break;
	
			default:
				break;
		}
	
		// Returning false means the tapped item is not shown as selected in the drawer.
		return false;
	}

	@Override
	public void onBackPressed() {

		// Back first closes an open drawer, and only when the drawer is closed does the default
		// back handling run.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Request code passed to requestPermissions in onCreate and matched in
	 * onRequestPermissionsResult.
	 */
	private static final int PER_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 42042;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
										   int[] grantResults) {
		switch (requestCode) {
			case PER_REQUEST_CODE_WRITE_EXTERNAL_STORAGE: {
				// grantResults[0] belongs to READ_EXTERNAL_STORAGE, the first permission
				// requested; an empty array means the request was interrupted.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				}
			}
		}
	}
	
	private class PostInsertLoginLogAsyncTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() 
		{
			// The dialog can't be cancelled by the user and stays up until onPostExecute cancels
			// it.
			pDialog = ProgressDialog.show(HomeActivity.this, "", "Please Wait...", true, false);
			
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			// Runs on a background thread; each run creates a fresh WebServiceRequest and stores
			// it in the shared service field.
			service = new WebServiceRequest();
			
			// params[0] is the URL, params[1] the employee code and params[2] the page name.
			return service.InsertSopLoginLog(params[0], params[1], params[2]);
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			// The screen was destroyed (for example rotated) while the request ran
			if (isDestroyed()) {
				return;
			}
			pDialog.cancel();
			
			// Null counts as a network failure, and it is tested before the string comparisons
			// below, which would otherwise throw.
			if (result==null) 
			{
				AlertManager.showNonCancelableAlert(HomeActivity.this, "Info", "A Network Error Has Occoured.\nDo You Want To Retry Again?", "Retry", new android.content.DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Retry reads the employee code from preferences again and starts a new
						// task, because an AsyncTask runs only once.
						String mEmpCode = PreferenceUtils.getFromPrefs(HomeActivity.this, "_Emp_Code_", "");
						
						new PostInsertLoginLogAsyncTask().execute("http://crm.service-host.example/Webservice/crm.asmx", mEmpCode, PageName);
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
				AlertManager.showNonCancelableAlert(HomeActivity.this, "Socket Exception",
						"Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
								String mEmpCode = PreferenceUtils.getFromPrefs(HomeActivity.this, "_Emp_Code_", "");
								
								new PostInsertLoginLogAsyncTask().execute("http://crm.service-host.example/Webservice/crm.asmx", mEmpCode, PageName);
								
							}
						}, "Go Back", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						});
			}
			else if (result.equalsIgnoreCase("UnknownHostException"))
			{
				AlertManager.showNonCancelableAlert(HomeActivity.this, "UnknownHost Exception",
						"Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
								String mEmpCode = PreferenceUtils.getFromPrefs(HomeActivity.this, "_Emp_Code_", "");
								
								new PostInsertLoginLogAsyncTask().execute("http://crm.service-host.example/Webservice/crm.asmx", mEmpCode, PageName);
								
							}
						}, "Go Back", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						});
			}
			else if (result.equalsIgnoreCase("Exception"))
			{
				AlertManager.showNonCancelableAlert(HomeActivity.this, "Server Exception",
						"Do You Want To Retry Again?", "Retry", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
								String mEmpCode = PreferenceUtils.getFromPrefs(HomeActivity.this, "_Emp_Code_", "");
								
								new PostInsertLoginLogAsyncTask().execute("http://crm.service-host.example/Webservice/crm.asmx", mEmpCode, PageName);
								
							}
						}, "Go Back", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						});
			}
			else if (result.equals("Username or password is incorrect"))
			{
				Toast.makeText(HomeActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();
			}
			else if (result.equals("False")) 
			{
				Toast.makeText(HomeActivity.this, "Not Available !", Toast.LENGTH_SHORT).show();	
			}
			else 
			{
				// Any other reply counts as a successful log and shows a greeting.
				Toast.makeText(HomeActivity.this, "Welcome", Toast.LENGTH_SHORT).show();	
			}
		}
	}
		
}
