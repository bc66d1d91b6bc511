/*
 * Runs the contact screen, where the user types an email address and a message and posts them to a
 * contact endpoint. onCreate sets up the collapsing toolbar and calls init, which binds the two
 * text views and the send button. sendMessage validates the input, then posts through the shared
 * MainActivity.JSON_API, so MainActivity.init_online must have run first. The dialog kept in
 * progres is shown before the request, and both the success path and error_send dismiss it.
 */
package ir.garderix.apps;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ir.garderix.apps.api.ApiError;
import ir.garderix.apps.api.Getter.GetterInterface;

import java.util.Hashtable;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screen for sending a message to the app's makers.
 */
public class ContactActivity extends AppCompatActivity {
    TextView email;
    TextView message;
    FloatingActionButton send;
    /**
     * Stays null until the first valid send, which is why both dismiss sites check it first.
     */
    ProgressDialog progres=null;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which is routed to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        appBarLayout.setTitle(getString(R.string.contact));
        init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context lets Calligraphy apply its font handling to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void init()
    {
        email=(TextView)findViewById(R.id.text_email);
        message=(TextView)findViewById(R.id.text_message);
        send=(FloatingActionButton) findViewById(R.id.btn_send);



        // Every tap runs sendMessage afresh, and all validation happens there.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
    }
    private void sendMessage()
    {
        // The checks run in order and stop at the first failure, so the user sees one snackbar at
        // a time, each anchored to the email view. For example, a valid address with a
        // 19-character message shows short_message, while 20 characters passes on to the network
        // check.
        if(!isValidEmail(email.getText()))
        {
            Config.showSnackbarDefault(email,getString(R.string.error_email));
        }
        else if(message.getText().length() < 20)
        {
            Config.showSnackbarDefault(email,getString(R.string.short_message));
        }
        else if(!Config.isNetworkConnected(this))
        {
            Config.showSnackbarDefault(email,getString(R.string.connect_network));
        }else
        {
            // Only email and message come from the user; the name is a fixed string and byandroid
            // is always "true".
            Hashtable<String,String> params=new Hashtable<String,String>();
            params.put("name","Apps Application");
            params.put("email",email.getText().toString());
            params.put("message",message.getText().toString());
            params.put("byandroid","true");
            // The dialog is shown before the request is sent, so it covers the whole call until a
            // callback dismisses it.
            progres=Config.showProgressDialog(this,false);
            progres.show();
            MainActivity.JSON_API.GetByPost("https://apps-maker.example/contact.php", params, new GetterInterface<String>() {
                @Override
                public void OnStrat() {

                }

                @Override
                public void OnRecive(int count) {

                }

                @Override
                public void OnFinish(String result) {
                    // Success is a substring test, so any body containing "true", such as
                    // {"ok":"true"}, counts as sent. A null body or any other text goes to
                    // error_send.
                    if(result != null && result.contains("true"))
                    {
                        Config.showToastDefault(ContactActivity.this,getString(R.string.success_send));
                        if(progres !=  null)
                            progres.dismiss();
                        // Closes the screen only after a success; on failure the screen stays open
                        // so the user can try again.
                        finish();
                    }
                    else
                    {
                        error_send();
                    }

                }

                @Override
                public void OnError(String message, ApiError error) {
                        // A transport or API error is handled the same way as a reply that lacks
                        // "true".
                        error_send();
                }
            });
        }
    }


    /**
     * The dismissal runs before the toast so the dialog never stays over the failure message.
     */
    void error_send()
    {
        if(progres !=  null)
            progres.dismiss();
        Config.showToastDefault(ContactActivity.this,getString(R.string.error_send));
    }
    public static final boolean isValidEmail(CharSequence target)
    {
        if (TextUtils.isEmpty(target))
        {
            return false;
        }
        else
        {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
