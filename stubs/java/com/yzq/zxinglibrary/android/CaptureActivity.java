/* Stand-in for zxinglibrary's scan screen, which needs a camera: the user enters the code and it is handed back as the scan result ("codedContent"). */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hj.app.combest.R;

public class CaptureActivity extends Activity implements View.OnClickListener {
    private EditText edt_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        edt_code = findViewById(R.id.edt_code);
        findViewById(R.id.btn_scan_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String code = edt_code.getText().toString().trim();
        if (code.isEmpty()) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("codedContent", code));
        finish();
    }
}
