package com.google.app.ads;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIdentifier returns 0 when no resource has that name, and setContentView then fails
        // with an exception, so the layout name must exist in the package.
        int activity_mainId = getResources().getIdentifier("activity_main", "layout", getPackageName());
        setContentView(activity_mainId);

        int main_buttonId = getResources().getIdentifier("main_button", "id", getPackageName());
        // findViewById returns null if the id is 0 or absent, in which case the next call throws a
        // NullPointerException.
        Button mainButton = findViewById(main_buttonId);

        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, as from a cancelled request, leaves isAllgranted true, so
        // no toast appears.
        if (requestCode == 1000) {
            boolean isAllgranted = true;
            for (int grantResult : grantResults) {
                isAllgranted = isAllgranted && (grantResult == PackageManager.PERMISSION_GRANTED);
            }
            if (!isAllgranted) {
                Toast.makeText(this, "请先赋予所有权限并重新打开APP!", Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
