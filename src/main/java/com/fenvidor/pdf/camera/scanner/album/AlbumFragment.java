/*
 * Fragment that shows the phone's albums as a three-column grid through AlbumAdapter. Its
 * presenter is handed in through onResult and must be in place before the view is created, because
 * initGallery passes it to the adapter. Each onResume reloads albums; onFoldersLoaded shows the
 * first folder and sends the folder names to AlbumSelectActivity, and selectFolder switches
 * folders. onSaved either opens the first saved document or shows a failure toast.
 */
package com.fenvidor.pdf.camera.scanner.album;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.base.BaseFragment;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.docs.DocChildrenActivity;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;
import com.fenvidor.pdf.camera.scanner.system.AppIntent;
import com.fenvidor.pdf.camera.scanner.ui.AlbumSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumContract.View {

    private Unbinder unbinder;

    @BindView(R.id.album_gallery)
    RecyclerView recyclerView;

    List<AlbumFolder> folders;

    AlbumAdapter adapter;

    AlbumContract.Presenter presenter;

    private boolean fromMain;

    public AlbumFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        unbinder = ButterKnife.bind(this, view);
        // False when the fragment has no arguments.
        fromMain = (getArguments() != null) && getArguments().getBoolean("orgin_from_main");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGallery();
    }

    /**
     * The adapter keeps the presenter it is given here; a later onResult does not reach it.
     */
    private void initGallery() {
        if (recyclerView == null) {
            Logger.error(tag, "initGallery: recyclerView is null.Ignore it.");
            return;
        }
        int spanCount = 3;
        final GridLayoutManager glm = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(glm);

        // Starts with an empty list until onFoldersLoaded supplies a folder.
        adapter = new AlbumAdapter(presenter, null);
        recyclerView.setAdapter(adapter);
    }


    private void showFolder(AlbumFolder folder) {
        if (recyclerView == null) {
            Logger.error(tag, "showGalerry: recyclerView is null.Ignore it.");
            return;
        }
        if (adapter == null) {
            Logger.error(tag, "showGalerry: adapter is null.Ignore it.");
            return;
        }
        adapter.setFolder(folder);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAlbums();
    }

    /**
     * Runs on every resume, so returning to the screen reloads folders and reapplies current
     * picks.
     */
    public void loadAlbums() {
        presenter.loadAlbums(getContext(), this);
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaved(ArrayList<Doc> param) {
        Logger.debug(tag, "Album is saved:" + (param == null || param.size() < 1));
        if (param == null || param.size() < 1) {
            ToastUtils.show(getActivity(), R.string.save_fail);
        } else {
            if (fromMain) {
                AppIntent intent = new AppIntent(getActivity(), DocChildrenActivity.class);
                intent.putExtra("doc", param.get(0));
                startActivity(intent);
            }
            finishActivity();
        }
    }


    /**
     * Index into the list from the last onFoldersLoaded call, so that call must come first.
     */
    public void selectFolder(int index) {
        showFolder(folders.get(index));
    }

    @Override
    public void onFoldersLoaded(List<AlbumFolder> folders) {
        this.folders = folders;
        List<String> folderNames = new ArrayList<>();
        List<SelectedImage> picks = presenter.getSelected();
        for (AlbumFolder folder : folders) {
            // Rebuilds each folder's photos; a photo still picked is put back as the picked one,
            // with its number.
            folder.loadPhotos();
            for (SelectedImage picked : picks) {
                for (int i = 0; i < folder.photos.size(); i++) {
                    if (folder.photos.get(i).path.equals(picked.path)) {
                        folder.photos.set(i, picked);
                    }
                }
            }
            folderNames.add(folder.name);
        }
        if (this.folders.size() > 0) {
            showFolder(this.folders.get(0));
            FragmentActivity activity = getActivity();
            if (activity instanceof AlbumSelectActivity) {
                ((AlbumSelectActivity) activity).setFolders(folderNames.toArray(new String[0]));
            }
        } else {
            showFolder(null);
        }
    }

    @Override
    public void onResult(AlbumContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the bound RecyclerView before the presenter is detached.
        unbinder.unbind();
        presenter.detach();
    }
}
