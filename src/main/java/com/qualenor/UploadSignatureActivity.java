/*
 * Captures a signature drawn on SignatureView and saves it into the TblInsCollection row whose id
 * came in with the intent. Clear wipes the pad. Save rejects an empty pad, compresses the drawing
 * to PNG, encodes it as Base64 and writes it through DbHelper. The screen finishes with RESULT_OK
 * only when that write succeeds.
 */
package com.qualenor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.app.db.DbHelper;
import com.app.helper.SignatureView;
import com.ecoliwaste.ep.R;

import java.io.ByteArrayOutputStream;

/**
 * Takes the driver's signature for a collection row ("collectionId") and stores it on the row as a
 * Base64 PNG. The result hands "ONBACK" back as it came, so the caller knows which path asked.
 */
public class UploadSignatureActivity extends BaseActivity {

    SignatureView signatureView;
    private int collectionId;
    private boolean onBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_signature);
        getSupportActionBar().setTitle(getString(R.string.signature_title));
        showBackOnToolbar();
        // A missing extra gives 0, which is then used as the row id.
        collectionId = getIntent().getIntExtra("collectionId", 0);
        onBack = getIntent().getBooleanExtra("ONBACK", false);
        signatureView = findViewById(R.id.signature_view);

        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSignature();
            }
        });
    }

    private void saveSignature() {
        if (signatureView.isEmpty()) {
            showToast(getString(R.string.signature_empty));
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        signatureView.getSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
        String encoded = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        // The where clause is "id=" followed by the number, e.g. collectionId 42 gives "id=42"; on
        // a failed update the screen stays open and shows an error toast.
        if (DbHelper.updateSignature("TblInsCollection", "id=" + collectionId, encoded)) {
            setResult(RESULT_OK, new Intent().putExtra("ONBACK", onBack));
            finish();
        } else
            showToast(getString(R.string.technical_prblm));
    }
}
