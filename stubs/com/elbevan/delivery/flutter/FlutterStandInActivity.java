/*
 * Builds its page in code from the launching intent: the route as 18sp text, then each argument as
 * a "key = value" line in sorted key order, then a full-width button that finishes with RESULT_OK.
 */
package com.elbevan.delivery.flutter;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.TreeSet;

/**
 * Stand-in for the Flutter engine's pages, which can't run here: a plain page built in code that
 * shows the route and its arguments, with a button that finishes it with RESULT_OK. Its views
 * carry the tags {@value #TAG_ROUTE}, {@value #TAG_ARGUMENTS} and {@value #TAG_DONE}.
 */
public class FlutterStandInActivity extends Activity {
    public static final String EXTRA_ROUTE = "route";
    public static final String EXTRA_ARGUMENTS = "arguments";
    public static final String TAG_ROUTE = "flutter_route";
    public static final String TAG_ARGUMENTS = "flutter_arguments";
    public static final String TAG_DONE = "flutter_done";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView routeView = new TextView(this);
        routeView.setTag(TAG_ROUTE);
        routeView.setTextSize(18);
        routeView.setText(getIntent().getStringExtra(EXTRA_ROUTE));
        root.addView(routeView);

        TextView argumentsView = new TextView(this);
        argumentsView.setTag(TAG_ARGUMENTS);
        StringBuilder text = new StringBuilder();
        Bundle arguments = getIntent().getBundleExtra(EXTRA_ARGUMENTS);
        if (arguments != null) {
            for (String key : new TreeSet<>(arguments.keySet())) {
                text.append(key).append(" = ").append(arguments.get(key)).append('\n');
            }
        }
        argumentsView.setText(text.toString().trim());
        root.addView(argumentsView);

        Button done = new Button(this);
        done.setTag(TAG_DONE);
        done.setText("完成");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
