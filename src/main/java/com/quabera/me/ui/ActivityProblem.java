/*
 * Shows the answer to one frequently asked question: the index from the intent picks an entry of
 * the problem_details array, and the title extra labels the header.
 */
package com.quabera.me.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.util.SWToast;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

/**
 * Title: ActivityProblem
 * Description:常见问题
 */
public class ActivityProblem extends Activity implements View.OnClickListener {
    private static final String TAG = "ActivityProblem";
    private View mVUpLine = null;
    private String string = "";
    private int select = 0;
    private String name = "";
    private TextView problem_text = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.udh_activity_problem);
        mVUpLine = findViewById(R.id.up_line);
        problem_text = (TextView) findViewById(R.id.problem_text);
        // A missing extra gives index 0, the first answer; the index must lie within
        // problem_details, or the array access throws.
        select = getIntent().getIntExtra(ActivityListProblem.PROBLEM, 0);
        name = getIntent().getStringExtra(ActivityListProblem.PROBLEM_NAME);
        UpLine mUpLine = new UpLine(mVUpLine, ActivityProblem.this);
        // Falls back to the generic problem title when no name was passed.
        mUpLine.mTxtVText.setText(name == null ? this.getString(R.string.problem) : name);
        getData();
    }

    private void getData() {
        String[] list = this.getResources().getStringArray(R.array.problem_details);
        string = list[select];
        // The text is set inside a Runnable posted to the handler from SWToast, not set directly.
        SWToast.getToast().getHandler().post(new Runnable() {

            @Override
            public void run() {
                problem_text.setText(string);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }
}
