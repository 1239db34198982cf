/*
 * Runs the login form on the pager's last page. It prefills email and password from the same
 * private preferences that LoginActivity uses, keeps the login button enabled only while both
 * fields hold text, and may log in automatically. LogInClicked hides the form and starts
 * GetEventDisplaysTask, which calls ChromeCastAPI.GetVisualizations off the UI thread.
 * onPostExecute then routes to LogInSuccess, which saves the credentials and opens
 * DisplayActivity, or to LogInFail, which shows the error and restores the form. onDestroy cancels
 * any running task.
 */
package com.alrovex.cast;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrovex.cast.utilites.ChromeCastAPI;
import com.alrovex.cast.utilites.Displays;

public class LoginFragment extends Fragment {
	//Web API Connections
	private static final String URL = "https://admin.vendor.example/APIs/SafeZoneApp/SafeZoneAppAPI.svc";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME = "GetEventDisplays";
	private static final String SOAP_ACTION = "http://tempuri.org/ISafeZoneAppAPI/GetEventDisplays";

    /**
     * Extra key for the result handed to DisplayActivity, which also receives the email and
     * password extras.
     */
    public static final String DISPLAYS_EXTRA = "displays";

    //debug mode fills in the debug credentials
    private static final Boolean DEBUG =false;
    
    //Email and Account pages
    private static final String CREATE_ACCOUNT_URL = "https://admin.vendor.example/plans/";
    
    //Preferences
    private static final String PREFERENCES_FILE = "preferences_settings";
    /**
     * These are the same keys LoginActivity uses, so both screens share the saved credentials.
     */
    private static final String EMAIL_PREF = "email_preference";
    private static final String PASSWORD_PREF = "password_pref";
    private static final String REMEMBER_ME_PREF = "remember_me_preference";
    
    
	ImageView logo;
	EditText email,password;
	TextView errortext;
	Button login;
	LinearLayout sign_up_layout;
	TextView sign_up;
	ProgressBar progress;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment,
				container, false);
		logo = (ImageView)view.findViewById(R.id.imageView1);
		email = (EditText)view.findViewById(R.id.editText1);
		password = (EditText)view.findViewById(R.id.editText2);
		errortext = (TextView)view.findViewById(R.id.textView1);
		login = (Button)view.findViewById(R.id.button1);
		sign_up_layout = (LinearLayout)view.findViewById(R.id.linearLayout_signup);
		sign_up = (TextView)view.findViewById(R.id.textView_signup2);
		progress = (ProgressBar)view.findViewById(R.id.progressBar1);
		
		sign_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SignUpClicked();
				
			}
		});
		
		prefs = getActivity().getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);

		if(DEBUG)
		{
			email.setText(getResources().getString(R.string.debug_email));
			password.setText(getResources().getString(R.string.debug_password));
		}
		else
		{
			// The empty defaults leave the fields blank when nothing has been saved.
			email.setText(prefs.getString(EMAIL_PREF, ""));
			password.setText(prefs.getString(PASSWORD_PREF, ""));

		}
		email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				TextChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				TextChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogInClicked();
			}
		});
		
		// Run once here because the text was set before the watchers were attached.
		TextChanged();
		HideProgress();
		
		// The fonts are loaded from the app's assets every time the view is created.
		Typeface blackTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/sourcesanspro_black.ttf");
		Typeface regularTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/sourcesanspro_regular.ttf");
		email.setTypeface(regularTypeFace);
		password.setTypeface(regularTypeFace);
		login.setTypeface(blackTypeFace);
		sign_up.setTypeface(regularTypeFace);
		errortext.setTypeface(regularTypeFace);
		errortext.setTextColor(Color.WHITE);
		((TextView)view.findViewById(R.id.textView_signup1)).setTypeface(regularTypeFace);
		
		//Auto log in with the saved credentials when the "logout" argument allows it.
		if(email.getText().toString().isEmpty() == false && password.getText().toString().isEmpty() == false && getArguments().getBoolean("logout",true) == true)
		{
			LogInClicked();
		}
		
		return view;
	}
	
	/**
	 * Unlike LoginActivity, there is no remember-me checkbox to toggle.
	 */
	void HideProgress()
	{
		progress.setVisibility(View.GONE);
		logo.setVisibility(View.VISIBLE);
		email.setVisibility(View.VISIBLE);
		password.setVisibility(View.VISIBLE);
		errortext.setVisibility(View.VISIBLE);
		login.setVisibility(View.VISIBLE);
		sign_up_layout.setVisibility(View.VISIBLE);
	}
	
	void ShowProgress()
	{
		logo.setVisibility(View.GONE);
		email.setVisibility(View.GONE);
		password.setVisibility(View.GONE);
		errortext.setVisibility(View.GONE);
		login.setVisibility(View.GONE);
		sign_up_layout.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}
	
	void SignUpClicked()
	{
		// Opens the account creation page in whichever app handles web links.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(CREATE_ACCOUNT_URL));
		startActivity(i);
	}
	
    /**
     * Enables login only when neither field is empty, and whitespace counts as text.
     */
    void TextChanged()
	{
		String emailText = email.getText().toString();
		String passwordText = password.getText().toString();
		if(!emailText.isEmpty() && !passwordText.isEmpty())
		{
			login.setEnabled(true);
		}else{
			login.setEnabled(false);
		}
	}
	
	GetEventDisplaysTask task;
	
    /**
     * Also called from onCreateView for auto login, before the view is returned. Each call
     * overwrites the previous task reference.
     */
    void LogInClicked()
	{
		ShowProgress();
		task = new GetEventDisplaysTask();
		task.execute(email.getText().toString(),password.getText().toString());
	}
    
    void LogInSuccess(Displays result)
    {
    	// The credentials are always stored, since there is no remember-me option, so the next
    	// visit prefills them and may log in automatically.
    	editor = prefs.edit();
    	editor.putString(EMAIL_PREF, email.getText().toString());
    	editor.putString(PASSWORD_PREF, password.getText().toString());
    	editor.commit();
    	Intent j = new Intent(getActivity(),DisplayActivity.class);
    	j.putExtra(DISPLAYS_EXTRA, result);
    	// The credentials are also forwarded to DisplayActivity as extras, alongside the result.
    	j.putExtra("email", email.getText().toString());
    	j.putExtra("password", password.getText().toString());
		startActivity(j);
    }
    
    void LogInFail(String errorString)
    {
		errortext.setText(errorString);
		HideProgress();
    }
    
    class GetEventDisplaysTask extends AsyncTask<String, Void, Displays>
    {
    	String errorString;
    	@Override
    	protected Displays doInBackground(String... params) {
    		Displays displays = null;
			try {
				// Any exception from the call becomes a null result, and its message is handled in
				// onPostExecute.
				displays = ChromeCastAPI.GetVisualizations(params[0], params[1]);
			} catch (Exception e) {
				errorString = e.getMessage();
				displays = null;
			}
    		
    		return displays;
    	}
    	
    	@Override
    	protected void onPostExecute(Displays result) {
    		super.onPostExecute(result);	
    		
			if(result != null)
			{
				// A non-null result is checked for ValidLogin, and a false value gets a fixed
				// message.
				if(result.ValidLogin)
					LogInSuccess(result);
				else
				{
					LogInFail("Not a valid login");		
				}
			}else{
				LogInFail(errorString);
			}
			
    	}
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the background thread. Once a task is cancelled, AsyncTask
		// calls onCancelled instead of onPostExecute, so the views of a destroyed fragment are not
		// touched.
		if(task != null)
			task.cancel(true);
	}
	

	}
