/*
 * Shows one page image on an edit tab and acts as a FilterListener that reacts only to rotation
 * changes. The preview wrapper comes from the fragment arguments in onCreateView, and the image
 * loads in onViewCreated, so the wrapper must be in the arguments before the view is created.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.base.BaseFragment;
import com.fenvidor.pdf.camera.scanner.filter.FilterItem;
import com.fenvidor.pdf.camera.scanner.image.ImageLoader;
import com.fenvidor.pdf.camera.scanner.image.ImageOptions;
import com.fenvidor.pdf.camera.scanner.preview.PreviewWrapper;
import com.fenvidor.pdf.camera.scanner.util.RotateAnimator;

public class EditFragment extends BaseFragment implements EditActivity.FilterListener {

    private PreviewWrapper previewWrapper;

    @BindView(R.id.edit_img)
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit, container, false);
        ButterKnife.bind(this, view); // bind views
        Bundle arg = getArguments();
        if (arg != null) {
            previewWrapper = arg.getParcelable("preview_wrapper");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadImage();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * With no wrapper or no doc, nothing is loaded.
     */
    private void loadImage() {
        if (previewWrapper == null || previewWrapper.doc == null) {
            return;
        }
        // If the wrapper's own path is empty, the origin path is used. Otherwise the crop path is
        // used when it is set, and the origin path when it is not. For example, a non-empty
        // wrapper path with an empty crop path still shows the origin image.
        String path = TextUtils.isEmpty(previewWrapper.path) ? previewWrapper.doc.originPath
                : TextUtils.isEmpty(previewWrapper.doc.cropPath) ? previewWrapper.doc.originPath : previewWrapper.doc.cropPath;
        ImageLoader.getInstance().load(getContext(), imageView, new ImageOptions.Builder().path(path).build());
    }

    @Override
    public void onPreviewChanged(PreviewWrapper previewWrapper) {
        // Animates from 90 below the wrapper's page up to the page. For example, page 180 animates
        // from 90 to 180.
        RotateAnimator.animate(imageView, previewWrapper.getPage() - 90, previewWrapper.getPage());
    }

    /**
     * Reset and filter changes do nothing on this tab.
     */
    @Override
    public void onTabChanged(String tab) {

    }

    @Override
    public void onFilterChanged(FilterItem filter) {

    }
}
