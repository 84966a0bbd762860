/*
 * Shows the update prompt opened by IntentServiceForUpdate. It reads "updatedVersion" and
 * "IsMandatoryUpdate" from the starting intent, shows the version and offers a store link. For a
 * mandatory update the Later button is hidden. Back presses are ignored and outside touches do not
 * close the screen, so in that case it has no in-app way to dismiss it. Otherwise, Later finishes
 * it.
 */
package com.app.appupdate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ecoliwaste.ep.R;
import com.qualenor.BaseActivity;

public class UpdateAppActivity extends BaseActivity {
    TextView tvVersion;
    TextView tvUpdateMsg;
    TextView btnLater,btnUpdateNow;
    /**
     * Defaults to false, so an intent without the extra is shown as optional.
     */
    boolean IsMandatoryUpdate=false;
    String updatedVersionName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        setFinishOnTouchOutside(false);
        tvVersion = findViewById(R.id.tv_version);
        tvUpdateMsg =  findViewById(R.id.tv_update_msg);
        btnLater =  findViewById(R.id.btn_later);
        btnUpdateNow =  findViewById(R.id.btn_update_now);
        // If the extra is absent this is null, and the label then reads "Updated Version  null".
        updatedVersionName=getIntent().getStringExtra("updatedVersion");
        IsMandatoryUpdate=getIntent().getBooleanExtra("IsMandatoryUpdate",false);
        if(IsMandatoryUpdate){
            btnLater.setVisibility(View.GONE);
        }else{
            btnLater.setVisibility(View.VISIBLE);
        }
        tvVersion.setText("Updated Version  "+updatedVersionName);
        tvUpdateMsg.setText(R.string.update_msg);


        btnUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Opens the store page for this package. An exception, such as no app handling
                    // the link, shows a toast instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    startActivity(intent);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.unable_to_connect, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        // Hidden for mandatory updates, so this is reachable only for optional ones.
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Back is swallowed for optional updates too, so Later is the only way out there.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }
}
