/*
 * Hosts a FilterFragment for the Doc passed in the intent, with back and done buttons in the title
 * bar. The fragment is reused from its container after recreation rather than added again. Done
 * logs the selected filter's lower-cased name and asks the fragment to save the filtered image,
 * and submitted lets that happen only once.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.base.BaseActivity;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.filter.FilterFragment;
import com.fenvidor.pdf.camera.scanner.filter.FilterItem;
import com.fenvidor.pdf.camera.scanner.util.Logger;

public class FilterActivity extends BaseActivity implements View.OnClickListener {
    private Doc doc;
    private FilterFragment filterFragment;
    private int doneButtonId;
    private boolean fromMain;
    boolean submitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);
        doc = getIntent().getParcelableExtra("doc");
        // Defaults to false when the extra is absent and is passed on to the fragment.
        fromMain = getIntent().getBooleanExtra("from_main", false);
        if (doc == null) {
            finish();
            return;
        }
        // Finding the fragment by container id picks up the one restored after recreation, which
        // avoids adding a second copy.
        filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentById(R.id.filter_content);
        if (filterFragment == null) {
            filterFragment = FilterFragment.newInstanceFromDoc(doc, fromMain);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.filter_content, filterFragment)
                    .commit();
        }

        addTitleButton(R.drawable.abc_ic_back, this);
        doneButtonId = addRightButton(R.drawable.ic_ok_blue, this);

        setTitle("");
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == doneButtonId) {
            Logger.debug(tag, "btnDoneId");
            // submitted is set before saving and is never cleared here, so later done taps are
            // ignored.
            if (filterFragment == null || submitted) {
                return;
            }
            FilterItem currentItem = filterFragment.getSelectedFilter();
            String filterName = currentItem.name.toLowerCase();
            Analytics.getInstance().logEventParams("cemera_single_filtersure", new AnalyticsEvent("cemera_single_filtersure", filterName));
            submitted = true;
            filterFragment.saveFilteredImage();
        } else if (v.getId() == R.id.iv_back) {
            Analytics.getInstance().logEvent("cemera_single_filterback");
            finish();
        }
    }
}
