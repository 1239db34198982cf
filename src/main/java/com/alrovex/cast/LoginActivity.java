/*
 * Collects an email and password, sends them as a SOAP request on a background task, and on a
 * valid reply opens DisplayActivity with the returned displays. onCreate wires up the views,
 * restores the remember-me choice and any saved credentials from private preferences, and keeps
 * the login button enabled only while both fields hold text. LogInClicked swaps the form for a
 * progress bar and starts GetEventDisplaysTask. Its onPostExecute runs back on the UI thread and
 * routes either to LogInSuccess, which saves or blanks the credentials before starting the next
 * screen, or to LogInFail, which shows the message and restores the form.
 */
package com.alrovex.cast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrovex.cast.utilites.Displays;
import com.alrovex.cast.utilites.EventDisplay;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginActivity extends Activity {
	
	//Web API Connections
	private static final String URL = "https://admin.vendor.example/APIs/SafeZoneApp/SafeZoneAppAPI.svc";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME = "GetEventDisplays";
	private static final String SOAP_ACTION = "http://tempuri.org/ISafeZoneAppAPI/GetEventDisplays";

    /**
     * Intent extra key under which LogInSuccess passes the Displays result to DisplayActivity, so
     * the receiving side must read the same key.
     */
    public static final String DISPLAYS_EXTRA = "displays";

    //debug mode fills in the debug credentials
    private static final Boolean DEBUG = false;
    
    //Email and Account pages
    private static final String CREATE_ACCOUNT_URL = "https://admin.vendor.example/plans/";
    
    //Preferences
    private static final String PREFERENCES_FILE = "preferences_settings";
    /**
     * Keys into PREFERENCES_FILE. LoginFragment reads and writes the same file with the same key
     * names, so credentials saved on either screen prefill the other.
     */
    private static final String EMAIL_PREF = "email_preference";
    private static final String PASSWORD_PREF = "password_pref";
    private static final String REMEMBER_ME_PREF = "remember_me_preference";
    
    
	/**
	 * These view references are looked up once in onCreate, and HideProgress and ShowProgress then
	 * toggle them as a group.
	 */
	ImageView logo;
	EditText email,password;
	TextView errortext;
	Button login;
	CheckBox remember_me;
	LinearLayout sign_up_layout;
	TextView sign_up;
	ProgressBar progress;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the framework refuses
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_login);
		logo = (ImageView)findViewById(R.id.imageView1);
		email = (EditText)findViewById(R.id.editText1);
		password = (EditText)findViewById(R.id.editText2);
		errortext = (TextView)findViewById(R.id.textView1);
		login = (Button)findViewById(R.id.button1);
		remember_me = (CheckBox)findViewById(R.id.checkBox1);
		sign_up_layout = (LinearLayout)findViewById(R.id.linearLayout_signup);
		sign_up = (TextView)findViewById(R.id.textView_signup2);
		progress = (ProgressBar)findViewById(R.id.progressBar1);
		
		sign_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SignUpClicked();
				
			}
		});
		
		prefs = getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);
		// Restores the checkbox, which defaults to unchecked when nothing has been saved yet.
		remember_me.setChecked(prefs.getBoolean(REMEMBER_ME_PREF, false));

		if(DEBUG)
		{
			email.setText(getResources().getString(R.string.debug_email));
			password.setText(getResources().getString(R.string.debug_password));
		}
		else
		{
			// The empty-string defaults leave the fields blank on first launch. They are also
			// blank after a login with remember-me off, because LogInSuccess then stores empty
			// strings.
			email.setText(prefs.getString(EMAIL_PREF, ""));
			password.setText(prefs.getString(PASSWORD_PREF, ""));

		}
		// Both watchers re-run TextChanged on every edit, so the button state follows the current
		// contents of both fields.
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
		
		// Called once directly because setText above ran before the watchers were attached. For
		// example, a restored email and password enable the button straight away.
		TextChanged();
		HideProgress();
		
		
	}
	
	void HideProgress()
	{
		progress.setVisibility(View.GONE);
		logo.setVisibility(View.VISIBLE);
		email.setVisibility(View.VISIBLE);
		password.setVisibility(View.VISIBLE);
		errortext.setVisibility(View.VISIBLE);
		login.setVisibility(View.VISIBLE);
		remember_me.setVisibility(View.VISIBLE);
		sign_up_layout.setVisibility(View.VISIBLE);
	}
	
	void ShowProgress()
	{
		logo.setVisibility(View.GONE);
		email.setVisibility(View.GONE);
		password.setVisibility(View.GONE);
		errortext.setVisibility(View.GONE);
		login.setVisibility(View.GONE);
		remember_me.setVisibility(View.GONE);
		sign_up_layout.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}
	
	void SignUpClicked()
	{
		Intent i = new Intent(this,LoginActivity2.class);
		startActivity(i);
	}
	
    /**
     * Enables login only when both fields are non-empty. Whitespace counts as text, so a single
     * space in each field enables the button.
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
     * The form is hidden before the task starts, so the button cannot be tapped again while a
     * request is running. Each call replaces the task reference with a new task.
     */
    void LogInClicked()
	{
		ShowProgress();
		task = new GetEventDisplaysTask();
		task.execute(email.getText().toString(),password.getText().toString());
	}
    
    /**
     * Persists the remember-me flag. When it is unchecked, email and password are overwritten with
     * empty strings, which clears any earlier saved values. commit writes synchronously before
     * DisplayActivity starts, and the form stays hidden because HideProgress is not called here.
     */
    void LogInSuccess(Displays result)
    {
    	editor = prefs.edit();
    	editor.putBoolean(REMEMBER_ME_PREF, remember_me.isChecked());
    	editor.putString(EMAIL_PREF, remember_me.isChecked() ? email.getText().toString() : "");
    	editor.putString(PASSWORD_PREF, remember_me.isChecked() ? password.getText().toString() : "");
    	editor.commit();
    	Intent j = new Intent(LoginActivity.this,DisplayActivity.class);
    	j.putExtra(DISPLAYS_EXTRA, result);
		startActivity(j);
    }
    
    /**
     * Shows the message and brings the form back so the user can edit the fields and try again.
     */
    void LogInFail(String errorString)
    {
		errortext.setText(errorString);
		HideProgress();
    }
    
    class GetEventDisplaysTask extends AsyncTask<String, Void, Displays>
    {
    	/**
    	 * Written only by doInBackground, when the login is rejected or an exception is caught,
    	 * and read by onPostExecute after the background step has finished.
    	 */
    	String errorString;
    	@Override
    	protected Displays doInBackground(String... params) {
    		Displays displays = null;
			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				request.addProperty("email", params[0]);
				request.addProperty("password", params[1]);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// With dotNet set, ksoap2 writes the parameters in the namespace-qualified form
				// that .NET services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				// This is a blocking network call, and any failure surfaces as an exception caught
				// below.
				androidHttpTransport.call(SOAP_ACTION, envelope);
	
				Object response = envelope.getResponse();
				// Only a complex response is parsed, so any other reply type leaves displays null.
				if(response.getClass() == SoapObject.class)
				{
					SoapObject soaptemp =(SoapObject)response;
					SoapObject displaysObject = (SoapObject)soaptemp.getProperty("Displays");
					SoapPrimitive validLoginObject = (SoapPrimitive)soaptemp.getProperty("ValidLogin");
					// ValidLogin arrives as text. parseBoolean yields true only for "true" in any
					// letter case, so every other value is treated as a rejected login.
					boolean validlogin = Boolean.parseBoolean((String)validLoginObject.getValue());

					if(validlogin)
					{
						// The array is sized to the number of children under Displays. Each child
						// is read as a complex object with EncId and Title strings, so three
						// children give a three-element array in the same order.
						EventDisplay eventDisplays[] = new EventDisplay[displaysObject.getPropertyCount()];
						
						for(int i=0; i< displaysObject.getPropertyCount();i++)
						{
							SoapObject temp = (SoapObject)displaysObject.getProperty(i);
							EventDisplay tempDisplay = new EventDisplay();
							tempDisplay.EncId = temp.getPropertyAsString("EncId");
							tempDisplay.Title = temp.getPropertyAsString("Title");

							eventDisplays[i] = tempDisplay;
						}
						displays = new Displays();
						displays.ValidLogin = validlogin;
						displays.EventDisplays = eventDisplays;
					}else{
						// A rejected login returns null together with this message, rather than
						// returning a Displays object.
						errorString = "Not a valid login";
					}
				}
			} catch (Exception e) {
				// Any failure, whether a network error or a cast or missing-property error while
				// parsing, is reported through its message.
				errorString = e.getMessage();
			}
    		
    		return displays;
    	}
    	
    	@Override
    	protected void onPostExecute(Displays result) {
    		super.onPostExecute(result);	
    		
			// A null result means failure and shows errorString. A non-null result is still
			// checked for ValidLogin before moving on.
			if(result != null)
			{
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
    
}
