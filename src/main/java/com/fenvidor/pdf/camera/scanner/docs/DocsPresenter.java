/*
 * Loads, deletes and reorders docs in the DAO store off the main thread with RxJava, and hands the
 * results back to the view on the Android main thread. The constructor registers itself with the
 * view through onResult. Both the top-level query and the child query drop docs whose original
 * image file no longer exists. Children are found by sharing their parent's creation time.
 * sortDocs writes new position values so that a later descending-position query returns the list
 * in the order it was passed in.
 */
package com.fenvidor.pdf.camera.scanner.docs;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.comom.DocList;
import com.fenvidor.pdf.camera.scanner.db.DocDao;
import com.fenvidor.pdf.camera.scanner.util.Logger;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DocsPresenter implements DocsContract.Presenter {

    private final DocsContract.View view;
    private String tag = getClass().getSimpleName();

    public DocsPresenter(DocsContract.View view) {
        this.view = view;
        // Passes itself to the view at construction, before any load is requested.
        view.onResult(this);
    }

    @Override
    public void loadDocs() {
        Observable.create(emitter -> {
            queryAllDocs(emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    deliverDocs((ArrayList) list);
                });
    }

    /**
     * Orders by creation time, newest first, then by position. After filtering, the sort below
     * applies the creation-time order again, and because Collections.sort is stable, docs with
     * equal times keep the position order from the query.
     */
    private void queryAllDocs(ObservableEmitter emitter) {
        List<Doc> list = MainApplication.getInstance().getDaoSession().getDocDao()
                .queryBuilder()
                .orderDesc(DocDao.Properties.createTime, DocDao.Properties.position)
                .list();
        Logger.i(tag, "doc size:" + list.size());
        DocList result = new DocList();
        for (Doc doc : list) {
            // Docs whose original file is missing from disk are left out of the result but remain
            // in the database.
            if (doc != null && new File(doc.getOriginPath()).exists()) {
                result.addDoc(doc);
            }
        }
        Collections.sort(result, (doc1, doc2) -> compareByTime(doc1, doc2));
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Newest first: for createTime 200 and 100, Long.compare(100, 200) is negative, so the 200 doc
     * comes first. A null on either side counts as equal.
     */
    private static int compareByTime(Doc doc1, Doc doc2) {
        if (doc1 == null || doc2 == null) {
            return 0;
        }
        return Long.compare(doc2.createTime, doc1.createTime);
    }

    private void deliverDocs(ArrayList list) {
        view.showDocs(list);
    }

    @Override
    public void loadChildren(Doc doc) {
        Observable.create(emitter -> {
            queryChildren(doc, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        showChildren((ArrayList<Doc>) o);
                    }

                    public void showChildren(ArrayList<Doc> children) {
                        view.showDocs(children);
                    }
                });
    }

    /**
     * A child is any doc whose createTime equals the parent's, ordered by position from high to
     * low.
     */
    private void queryChildren(Doc doc, ObservableEmitter emitter) {
        List<Doc> children = MainApplication.getInstance().getDaoSession().getDocDao()
                .queryBuilder()
                .where(DocDao.Properties.createTime.eq(doc.createTime))
                .orderDesc(DocDao.Properties.position)
                .list();
        // Copies the result into an ArrayList when the query returns another List type, so the
        // iterator below can remove entries.
        ArrayList<Doc> result = children instanceof ArrayList ? (ArrayList<Doc>) children : new ArrayList<>(children);
        Logger.i(tag, "load children");
        Iterator<Doc> iterator = result.iterator();
        while (iterator.hasNext()) {
            Doc item = iterator.next();
            Logger.i(tag, "position=" + item.getPosition());
            if (!new File(item.originPath).exists()) {
                Logger.i(tag, " file not exists ,remove it ");
                iterator.remove();
            }
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    @Override
    public void deleteDocs(boolean forList, List<Doc> docs) {
        Logger.i(tag, "Deleting docs");
        // Null or empty input returns at once, and the view never gets onDocsDeleted.
        if (docs == null || docs.isEmpty()) {
            return;
        }

        Observable.create(emitter -> {
            deleteInBackground(forList, docs, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> notifyDeleted(docs, (Integer) integer));
    }

    /**
     * With forList true, only the given entities are deleted. Otherwise each doc stands for its
     * group, and every row with its createTime is removed. The emitted count is the number of docs
     * passed in, not the number of rows deleted.
     */
    private static void deleteInBackground(boolean forList, List docs, ObservableEmitter emitter) {
        DocDao dao = MainApplication.getInstance().getDaoSession().getDocDao();
        if (forList) {
            dao.deleteInTx(docs);
        } else {
            // removes every doc sharing the same creation time as each given doc
            for (Object item : docs) {
                dao.queryBuilder()
                        .where(DocDao.Properties.createTime.eq(((Doc) item).getCreateTime()))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        }
        emitter.onNext(Integer.valueOf(docs.size()));
        emitter.onComplete();
    }

    /**
     * The count is not used; the view gets back the same list it asked to delete.
     */
    private void notifyDeleted(List docs, Integer integer) {
        view.onDocsDeleted(docs);
    }

    @Override
    public void sortDocs(List<Doc> docs) {
        if (docs == null || docs.isEmpty()) return;
        Observable.create(
                new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) {
                        Logger.i(tag, "before sort docs");
                        for (Doc doc : docs) {
                            Logger.i(tag, "position=" + doc.getPosition());
                        }
                        // later items get smaller positions, keeping the list order
                        long position = System.currentTimeMillis() + docs.size();
                        // Three docs sorted at time T get T+3, T+2 and T+1, so the first doc has
                        // the highest position and comes first under the descending position order
                        // of queryChildren.
                        for (Doc doc : docs) {
                            // Null entries are skipped and use up no position value.
                            if (doc == null) continue;
                            doc.setPosition(position);
                            position--;
                        }
                        // The Doc objects in the caller's list are changed in place, then written
                        // back in one transaction.
                        MainApplication.getInstance().getDaoSession().getDocDao().updateInTx(docs);
                        Logger.i(tag, "after sort docs");
                        for (Doc doc : docs) {
                            Logger.i(tag, "position=" + doc.getPosition());
                        }
                        emitter.onNext(docs.size());
                        emitter.onComplete();
                    }
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> onSortFinished(integer));

    }

    private void onSortFinished(Integer integer) {
        Logger.i(tag, "sort docs finished.");
    }
}
