package com.base.viewinject;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.privenor.tylr.BtnSelectView;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Activities, fragments and views get their @ViewInject fields from their layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewUtilsTest {

    public static class PromptActivity extends Activity {
        @ViewInject(R.id.btn_yes) TextView yes;
        @ViewInject(R.id.msg) TextView msg;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.basebase_dialog_prompt_white);
            ViewUtils.inject(this);
        }
    }

    public static class BaseFragment extends FragmentBase {
        @ViewInject(R.id.message) TextView message;
    }

    /** A fragment whose base class holds injected fields too, and with a field the layout lacks or types otherwise. */
    public static class ProgressFragment extends BaseFragment {
        @ViewInject(R.id.image) ImageView image;
        @ViewInject(R.id.webview) View missing;
        @ViewInject(R.id.content_layout) TextView wrongType;
        View root;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            root = inflater.inflate(R.layout.basebase_dialog_progress, null);
            ViewUtils.inject(this, root);
            return root;
        }
    }

    @Test
    public void activityFragmentAndViewGetTheirViews() {
        PromptActivity activity = Robolectric.buildActivity(PromptActivity.class).setup().get();
        assertSame(activity.findViewById(R.id.btn_yes), activity.yes);
        assertSame(activity.findViewById(R.id.msg), activity.msg);

        ProgressFragment fragment = new ProgressFragment();
        fragment.onCreateView(LayoutInflater.from(activity), null, null);
        assertSame(fragment.root.findViewById(R.id.image), fragment.image);
        assertSame(fragment.root.findViewById(R.id.message), fragment.message);

        // a holder injected from a root view: the tab buttons of the event screens
        RelativeLayout root = new RelativeLayout(RuntimeEnvironment.getApplication());
        int[] ids = {R.id.line_left_top, R.id.line_right_top};
        for (int id : ids) {
            View v = new View(root.getContext());
            v.setId(id);
            root.addView(v);
        }
        ImageView leftBottom = new ImageView(root.getContext());
        leftBottom.setId(R.id.line_left_bottom);
        root.addView(leftBottom);
        BtnSelectView buttons = new BtnSelectView(root);
        assertSame(root.findViewById(R.id.line_left_top), buttons.leftTop);
        assertSame(leftBottom, buttons.left_bottom);
        assertNull(buttons.right_bottom);
    }

    @Test
    public void aViewMissingOrOfAnotherTypeLeavesTheFieldAlone() {
        ProgressFragment fragment = new ProgressFragment();
        fragment.onCreateView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, null);
        assertNull(fragment.missing);
        assertNull(fragment.wrongType);

        ViewUtils.inject(fragment, (View) null);
        assertSame(fragment.root.findViewById(R.id.image), fragment.image);
    }
}
